/*
 * Shows a thread detail page inside an HtmlBaseView web view, loaded from a bundled asset HTML
 * page. Its send control calls submit(null). Submission goes ahead only when an OperateListener is
 * set and its canOperate returns true; with no listener, canSubmit returns false.
 */
package com.mob.bbssdk.gui.forum;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.mob.bbssdk.gui.R;
import com.mob.bbssdk.gui.views.HtmlBaseView;
import com.mob.bbssdk.model.Post;
import com.mob.tools.util.ResourceLookup;

public class ForumThreadView extends HtmlBaseView
{
	private OperateListener operateListener;
	private View sendView;
	public ForumThreadView(Context context) {
		super(context);
	}

	@Override
	protected View createView(Context context, AttributeSet attrs, int defStyleAttr) {
		return super.createView(context, attrs, defStyleAttr);
	}

	@Override
	protected void loadPage() {
		String indexSrc = "file:///android_asset/bbssdk/htmlys/details/html/index.html";
		webView.loadUrl(indexSrc);

	}

	@Override
	protected void initData() {
		super.initData();
		onDataReady();
	}

	/**
	 * Empty hook that runs right after super.initData completes.
	 */
	protected void onDataReady()
	{
	}

	@Override
	protected View createContentView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				ResourceLookup.getLayoutId(context, "bbs_ys_forumthreadview"), this, false);
		sendView = view.findViewById(R.id.sendTv);

		sendView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submit(null);
			}
		});

		return view;
	}

	@Override
	protected void bindPost(int position, Post post)
	{
		super.bindPost(position, post);
	}

	/**
	 * Every submission, the send button's included, passes through the canSubmit gate.
	 */
	@Override
	public void submit(Post post){
		if(canSubmit()){
			super.submit(post);
		}
	}

	@Override
	public boolean canSubmit()
	{
		if(operateListener != null){
			return operateListener.canOperate();
		}
		return false;
	}

	/**
	 * Sets the inherited autoLoad flag to false.
	 */
	public void disableAutoLoad(){
		autoLoad = false;
	}

	public void setOnOperateListener(OperateListener listener)
	{
		operateListener = listener;
	}

	public interface OperateListener
	{
		public boolean canOperate();
	}
}
