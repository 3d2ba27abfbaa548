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
     * @param preRply 可选*预回复对象（对回复的回复）
     * @param subject 可选*主题摘要
     * @param message 必选*回复正文
     * @param attRely 可选*回复数据（附近附件）
     * @param lat     可选*纬度
     * @param lon     可选*经度
     * @param isAsyn  异步操作会将任务加入工作队列
     * @param callback 执行结果回调
     */
    public void postReply(long fid, long tid, Post preRply, String subject, String message,
                          String attRely, Double lat, Double lon, boolean isAsyn, Callback<Post> callback);


    /**
     * 帖子详情
     *
     * @param fid      版块ID
     * @param tid      帖子ID
     * @param isAsyn   异步操作会将任务加入工作队列
     * @param callback 执行结果回调
     */
    public void getThread(long fid, long tid, boolean isAsyn, Callback<ThreadDetail> callback);

    /**
     * 发表帖子
     *
     * @param fid        版块ID
     * @param subject    帖子标题
     * @param message    帖子主体
     * @param typeId     帖子分类
     * @param sortId     帖子分类下的分类ID
     * @param attRely    可选*回复数据（附加附件）
     * @param lat        可选*纬度
     * @param lon        可选*经度
     * @param isAsyn     异步操作会将任务加入工作队列
     * @param callback   执行结果回调
     */
    public void createThread(long fid, String subject, String message,
                             int typeId, int sortId, String attRely, String originalImage,
                             Double lat, Double lon, boolean isAsyn, Callback<ThreadDetail> callback);




    /*
     * 帖子列表
     *
     * @param fid       版块id
     * @param filter    可选*筛选条件
     * @param orderType 可选*排序类型
     * @param pageIndex 可选*查找第几页的数据
     * @param pageSize  可选*页数值
     * @param isAsyn    异步操作会将任务加入工作队列
     * @param callback  执行结果回调
     */
    public void getThreadList(long fid, String filter, String orderType, int pageIndex, int pageSize,
                              boolean isAsyn, Callback<ArrayList<ThreadDetail>> callback);


    /**
     * 板块列表
     *
     * @param fid      版块id
     * @param isAsyn   异步操作会将任务加入工作队列
     * @param callback 执行结果回调
     */
    public void getBoards(long fid, boolean isAsyn, Callback<ArrayList<Forum>> callback);

    /**
     * 上传图片
     *
     * @param filePath 图片本地路径
     * @param isAsyn   异步操作会将任务加入工作队列
     * @param callback 执行结果回调
     */
    void uploadImage(String filePath, boolean isAsyn, Callback<String> callback);
}
