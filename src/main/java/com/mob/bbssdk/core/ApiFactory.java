/*
 * Builds API implementation objects from their interface types, after making sure the shared
 * logger, session and HTTP requester exist. A static map, filled once, pairs each interface with
 * its implementation class. createApi instantiates the mapped class reflectively and gives it the
 * single ApiRequester this factory holds. Initialization runs logger, then session, then
 * requester, and publishes each into its holder so other code can reach it statically.
 */
package com.mob.bbssdk.core;

import com.mob.bbssdk.Request;
import com.mob.bbssdk.api.NewsApi;
import com.mob.bbssdk.api.PortalApi;
import com.mob.bbssdk.api.ThreadApi;
import com.mob.bbssdk.api.impl.BaseApi;
import com.mob.bbssdk.api.impl.PortalApiImpl;
import com.mob.bbssdk.api.impl.ThreadApiImpl;
import com.mob.bbssdk.api.impl.NewsApiImpl;
import com.mob.bbssdk.net.ApiRequester;
import com.mob.bbssdk.net.SessionStore;

import java.util.HashMap;

/**
 * Api的工厂类，生成各个api的工厂类
 * 
 */
public class ApiFactory {
	public static final Object LOCK = new Object();
	private static final HashMap<Class<? extends Request>, Class<? extends BaseApi>> factories;
	static {
		//注意： 当ApiFactory第一次被使用后，不允许动态加入删除或者替换Api的类型的对应
		factories = new HashMap<Class<? extends Request>, Class<? extends BaseApi>>();
		factories.put(ThreadApi.class, ThreadApiImpl.class);
		factories.put(PortalApi.class, PortalApiImpl.class);
		factories.put(NewsApi.class, NewsApiImpl.class);
	}

	private Session session;
	private Logger logger;
	private BaseRequest request;

	public void init() {
		initAll();
	}
	/**
	 * 初始化全部所有的
	 */
	private void initAll() {
		// Logger comes first because the catch in createApi, and later request code, log through
		// LoggerHolder.
		initLogger();
		initSession();
		initRequest();
	}

	/**
	 * 初始化session
	 */
	private void initSession() {
		if (session == null) {
			synchronized (LOCK) {
				if(session == null){
					this.session = SessionStore.getInstance();
					SessionHolder.setSession(this.session);
				}
			}
		}
	}

	/**
	 * 初始化Logger
	 */
	private void initLogger() {
		if (logger == null) {
			synchronized (LOCK) {
				if(logger == null){
					this.logger = com.mob.bbssdk.net.Logger.getInstance();
					LoggerHolder.setLogger(logger);
				}

			}
		}
	}

	/**
	 * 初始化http 请求对象
	 */
	private void initRequest() {
		if (request == null) {
			synchronized (LOCK) {
				if( request == null){
					request = new ApiRequester();
				}

			}
		}
	}

	/**
	 * 创建某个向发起的请求封装类
	 * @param reqType:指定创建的请求类型
	 * @return Api对象，创建失败时为null
	 */
	public <T extends Request> T createApi(Class<T> reqType) {
		BaseApi api = null;
		try {
			//保证初始化
			initAll();
			// An unmapped reqType makes get return null and this line throw, which the catch turns
			// into a null result; each call creates a new instance, and all of them share the same
			// request client.
			api = factories.get(reqType).newInstance();
			api.setRequestClient(request);
		} catch (Throwable t) {
			LoggerHolder.getLogger().error( t);
			api = null;
		}
		return (T) api;
	}

}
