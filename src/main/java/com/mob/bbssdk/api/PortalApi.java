package com.mob.bbssdk.api;

import com.mob.bbssdk.BbsException;
import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.model.BoardOverview;
import com.mob.bbssdk.model.Notification;
import com.mob.bbssdk.model.SearchFilter;
import com.mob.bbssdk.model.SearchParams;
import com.mob.bbssdk.model.SignInResult;
import com.mob.bbssdk.model.ThreadDetail;
import com.mob.bbssdk.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛相关接口
 */
public interface PortalApi extends Request {

    public UserProfile getCurrentUser() throws BbsException;
    /**
     * 登录接口
     * @param userName 用户名
     * @param pwd  密码
     * @param sync 是否同步请求
     * @param callback
     */
    void login(String userName, String pwd, boolean sync, Callback<Boolean> callback);

    /**
     * 注册接口
     * @param userName 用户名
     * @param pwd 密码
     * @param sync 是否同步请求
     * @param callback
     */
    void register(String userName, String pwd, boolean sync, Callback<Boolean> callback);

    public enum ContentType {

        THREAD("thread"),
        POST("post"),
        USER("user"),
        PORTAL("portal"),
        ALL("all");


        private String strType;

        private ContentType(String strType) {
            this.strType = strType;
        }

        public String getType() {
            return strType;
        }
    }


    /**
     * 获取用户信息
     *
     * @param sync     是否同步执行（异步操作会将任务加入工作队列）
     * @param callback 执行结果回调
     * @param username 可选，不填为返回当前用户信息
     */
    void getUserInfo(String username, boolean sync, Callback<UserProfile> callback);

    /**
     * 退出登录（无论成败都清除本地用户）
     *
     * @param sync     是否同步执行（异步操作会将任务加入工作队列）
     * @param callback 执行结果回调
     */
    public void logout(boolean sync, Callback<Boolean> callback);

    /**
     * 获取标签列表
     *
     * @param pageIndex 第几页的数据
     * @param pageSize  查询的数据条数
     * @param sync      是否同步执行（异步操作会将任务加入工作队列）
     * @param callback  执行结果回调
     */
    public void getTags(int pageIndex, int pageSize, boolean sync, Callback<ArrayList<Notification>> callback);

    /**
     * 关注标签
     *
     * @param uid         用户Id
     * @param sync     是否同步执行（异步操作会将任务加入工作队列）
     * @param callback 执行结果回调
     */
    public void followTag(int uid, boolean sync, Callback<Boolean> callback);



    //获取查找帖子内容的接口
    void getContentList(String keyword, ContentType type, int page, int pageSize, boolean sync, Callback<ArrayList<Object>> callback);


    //获取论坛列表接口
    void getCategories(int page, int pageSize, boolean sync, Callback<ArrayList<BoardOverview>> callback);

    /**
     * 收藏论坛
     *
     * @param fid      版块id
     * @param sync     是否同步执行（异步操作会将任务加入工作队列）
     * @param callback 执行结果回调
     */
    public void followForum(int fid, boolean sync, Callback<Boolean> callback);

    //获取检索预览接口
    void getForums(Integer uid, int page, int pageSize, boolean sync, Callback<List<SearchParams>> callback);

    //获取子板块的接口
    void getSubforums(Integer uid, int page, int pageSize, boolean sync, Callback<List<SearchFilter>> callback);

    //获取某用户的帖子列表的接口（根据用户名获取个人的帖子列表）
    void getThreadsByForum(Integer uid, int page, int pageSize, boolean sync, Callback<ArrayList<ThreadDetail>> callback);

    //更新用户数据
    void updateUserInfo(Integer nickName,String headPortrait ,String introduction, String gender,
                        String birthday,boolean sync, Callback<UserProfile> callback);

    //举报用户
    void reportContent(String type, Long tid, Long fid, String reason, boolean sync, Callback<Boolean> callback);


    //注册（用户名、密码、邮箱、位置），成功后即为当前用户；用户名已存在时失败，错误码604
    void register(String userName, String pwd, String email,
                  Double lat, Double lon, boolean sync, Callback<UserProfile> callback);

    //登录（用户名或邮箱、密码、安全提问及回答、位置），605时返回安全提问列表
    void login(String userName, String pwd, int questionId, String answer,
               Double lat, Double lon, boolean sync, Callback<UserProfile> callback);

    // 用户发送短信验证码
    void sendVerifyCode(String phone,  boolean sync, Callback<Boolean> callback);

    void getUserProfile(Integer authorId, boolean sync, Callback<SignInResult> callback);

    void followUser(long followUid, boolean sync, Callback<Boolean> callback);

    void unfollowUser(String uid, boolean sync, Callback<Boolean> callback);
}
