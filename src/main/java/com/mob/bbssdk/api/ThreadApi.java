package com.mob.bbssdk.api;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.model.Forum;
import com.mob.bbssdk.model.Post;
import com.mob.bbssdk.model.ThreadDetail;

import java.util.ArrayList;

/**
 * 版块与帖子的接口
 */
public interface ThreadApi extends Request {

    /**
     * 发表回复/评论
     *
     * @param fid     版块ID
     * @param tid     帖子ID
     * @param replyTo 可选*预回复对象（对回复的回复）
     * @param message 必选*回复正文
     * @param strPOITitle 可选*位置名称
     * @param address 可选*地址
     * @param lat     可选*纬度
     * @param lon     可选*经度
     * @param sync    是否同步执行（异步操作会将任务加入工作队列）
     * @param callback 执行结果回调
     */
    public void postReply(long fid, long tid, Post replyTo, String message, String strPOITitle,
                          String address, Double lat, Double lon, boolean sync, Callback<Post> callback);


    /**
     * 帖子详情
     *
     * @param fid      版块ID
     * @param tid      帖子ID
     * @param sync     是否同步执行（异步操作会将任务加入工作队列）
     * @param callback 执行结果回调
     */
    public void getThread(long fid, long tid, boolean sync, Callback<ThreadDetail> callback);

    /**
     * 发表帖子
     *
     * @param fid        版块ID
     * @param subject    帖子标题
     * @param message    帖子主体
     * @param isAnonymous   是否匿名发表
     * @param hiddenReplies 回复是否仅作者可见
     * @param strPOITitle   可选*位置名称
     * @param lat        可选*纬度
     * @param lon        可选*经度
     * @param sync       是否同步执行（异步操作会将任务加入工作队列）
     * @param callback   执行结果回调
     */
    public void createThread(long fid, String subject, String message,
                             int isAnonymous, int hiddenReplies, String strPOITitle, String address,
                             Double lat, Double lon, boolean sync, Callback<ThreadDetail> callback);




    /*
     * 帖子列表
     *
     * @param fid       版块id
     * @param filter    可选*筛选条件
     * @param orderType 可选*排序类型
     * @param pageIndex 可选*查找第几页的数据
     * @param pageSize  可选*页数值
     * @param sync      是否同步执行（异步操作会将任务加入工作队列）
     * @param callback  执行结果回调
     */
    public void getThreadList(long fid, String filter, String orderType, int pageIndex, int pageSize,
                              boolean sync, Callback<ArrayList<ThreadDetail>> callback);


    /**
     * 板块列表
     *
     * @param fid      版块id
     * @param sync     是否同步执行（异步操作会将任务加入工作队列）
     * @param callback 执行结果回调
     */
    public void getBoards(long fid, boolean sync, Callback<ArrayList<Forum>> callback);

    /**
     * 上传图片
     *
     * @param filePath 图片本地路径
     * @param sync     是否同步执行（异步操作会将任务加入工作队列）
     * @param callback 执行结果回调
     */
    void uploadImage(String filePath, boolean sync, Callback<String> callback);
}
