/*
 * Runs GET, POST, file-upload and file-download requests through xUtils HttpUtils and reports
 * every event to one shared static HttpCallBack, tagged with the caller's reqCode. A non-null
 * callback passed to a request replaces the shared one. Each request then copies the shared value
 * into a final local, so its events keep going to that listener even if a later request swaps the
 * field. post and get replace null params with empty ones and delegate to basePost and baseGet.
 * Those first start an asynchronous read of the cached response and then send the request. When
 * caching is enabled, a successful response is written to external cache dir + "/files/" +
 * fileName + ".txt", the same path readCache reads.
 */
package devin.example.coma.growth.network;

import android.content.Context;
import android.os.AsyncTask;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import devin.example.coma.growth.common.utils.FileUtils;
import devin.example.coma.growth.common.utils.StorageUtils;
import devin.example.coma.growth.common.utils.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class HttpAsyncTask {

	/** http请求成功*/
	public static final int STATUS_SUCCESS = 1;//http请求成功状态码
	/**回调接口*/
	public static HttpCallBack callBack;

	/**
	 * 设置回调，供网络类外调用
	 * @param mCallBack
     */
	public 	static void setHttpCallBack(HttpCallBack mCallBack){
		// A null argument leaves the current listener in place, so this method can replace the
		// shared callback but never clear it.
		if (mCallBack != null) {
			callBack = mCallBack;
		}
	}

	/**
	 * 创建新的Http请求对象
	 * @return
	 */
	public static HttpUtils getHttpUtils(){
		return new HttpUtils();
	}

    /**
     * 读取本地缓存
     * @param context
     * @param reqCode 请求码
     * @param fileName 加载的文件名
     */
	public static void readCache(final Context context, final int reqCode, final String fileName){
		final HttpCallBack callBack = HttpAsyncTask.callBack;//本次请求的回调，之后的请求不会换掉它

		// The file is read in doInBackground, off the main thread. onPostExecute then hands the
		// text to the listener on the main thread.
		new AsyncTask<Void, Void, String>() {
			@Override
            protected String  doInBackground(Void... params) {
				StringBuilder contentBuilder = null;
				try {
					// Any exception here is caught, including a failed read or a null cache
					// directory. In that case contentBuilder stays null.
					contentBuilder = FileUtils.readFile(context.getExternalCacheDir().getPath() + "/files/" + fileName + ".txt", "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
                
                // The listener gets null content when nothing could be read, so
                // onReadCacheCallBack must accept null.
                return contentBuilder == null ? null : contentBuilder.toString();
            }

            @Override
            protected void onPostExecute(String content) {
				if (callBack != null) {
					callBack.onReadCacheCallBack(reqCode,content);
				}
            }
        }.execute();
	}
	
	/**
	 * A non-null httpCallBack becomes the shared listener for this request and for later ones that
	 * pass null. With null, the listener set last is used.
	 */
	public static void basePost(final Context context,final int reqCode, RequestParams params,String mUrl, final boolean isWithCache,final String fileName ,HttpCallBack httpCallBack){
		
		if (httpCallBack != null) {
			callBack = httpCallBack;
		}
		final HttpCallBack callBack = HttpAsyncTask.callBack;//本次请求的回调，之后的请求不会换掉它
		// The cache read starts whatever isWithCache is. Both it and the POST run asynchronously,
		// and this code does not order the cache callback against the network callbacks.
		readCache(context, reqCode,fileName);//进入页面时读取缓存内容
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
			    mUrl,params,
			    new RequestCallBack<String>() {

			        @Override
			        public void onStart() {

						if (callBack != null) {
							callBack.onStartCallBack(reqCode);
						}
			        }

			        @Override
			        public void onLoading(long total, long current, boolean isUploading) {

						if (callBack != null) {
							callBack.onLoadingCallBack(reqCode, total, current, isUploading);
						}
			        }

			        @Override
			        public void onSuccess(ResponseInfo<String> responseInfo) {

						// The response is saved only when caching is requested, external storage
						// is writable and a file name is given. The file is written before
						// onSuccessCallBack, so a later readCache for the same name returns this
						// body.
						if (isWithCache && StorageUtils.isExternalStorageWritable() && StringUtils.isNotEmpty(fileName)) {
							//开启缓存时保存响应内容
							String savePath = context.getExternalCacheDir().getPath()+"/files";
							FileUtils.createFileByContent(savePath, fileName + ".txt", responseInfo.result.toString(), false);
						}

						if (callBack != null) {
							callBack.onSuccessCallBack(reqCode, responseInfo);
						}
			        }

			        @Override
			        public void onFailure(HttpException error, String msg) {

						if (callBack != null) {
							callBack.onFailureCallBack(reqCode, error, msg);
						}
			        }

					@Override
					public void onCancelled() {

						if (callBack != null) {
							callBack.onCancelledCallBack(reqCode);
						}
					}
			});
	}
	
	/**
	 * Same flow as basePost with GET, including the cache read before the request and the
	 * conditional save on success.
	 */
	public static void baseGet(final Context context, final int reqCode,RequestParams params,String mUrl, final boolean isCache,final String fileName ,HttpCallBack httpCallBack){
		
		if (httpCallBack != null) {
			callBack = httpCallBack;
		}
		final HttpCallBack callBack = HttpAsyncTask.callBack;//本次请求的回调，之后的请求不会换掉它

		readCache(context, reqCode,fileName); // 读取本地缓存内容

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
			    mUrl,params,
			    new RequestCallBack<String>() {

			        @Override
			        public void onStart() {
						if (callBack != null) {
							callBack.onStartCallBack(reqCode);
						}
			        }

			        @Override
			        public void onLoading(long total, long current, boolean isUploading) {
						if (callBack != null) {
							callBack.onLoadingCallBack(reqCode, total, current, isUploading);
						}
			        }

			        @Override
			        public void onSuccess(ResponseInfo<String> responseInfo) {

						if (isCache && StorageUtils.isExternalStorageWritable() && StringUtils.isNotEmpty(fileName)) {
							//开启缓存时保存响应内容
							String savePath = context.getExternalCacheDir().getPath()+"/files";
							FileUtils.createFileByContent(savePath, fileName + ".txt", responseInfo.result.toString(), false);
						}

						if (callBack != null) {
							callBack.onSuccessCallBack(reqCode, responseInfo);
						}
			        }

			        @Override
			        public void onFailure(HttpException error, String msg) {
						if (callBack != null) {
							callBack.onFailureCallBack(reqCode, error, msg);
						}
			        }

					@Override
					public void onCancelled() {
						if (callBack != null) {
							callBack.onCancelledCallBack(reqCode);
						}
					}
			});
	}
	
	
	/**
	 * Post 请求;
	 * @param context
	 * @param reqCode
	 * @param params
	 * @param mUrl
	 * @param httpCallBack
	 *
	 */
	public static void post(final Context context,final int reqCode,RequestParams params, String mUrl,boolean isCache, String fileName,HttpCallBack httpCallBack){
		
		// Falls back to an empty RequestParams so basePost always sends a parameter object.
		if (params == null) {
			params = new RequestParams();
		}
		basePost(context, reqCode, params, mUrl, isCache,fileName,httpCallBack);
	}
	
	/**
	 * Get 请求;
	 * @param context
	 * @param reqCode
	 * @param params
	 * @param mUrl
	 * @param httpCallBack
	 *
	 */
	public static void get(final Context context,final int reqCode,RequestParams params, String mUrl,boolean isCache, String fileName,HttpCallBack httpCallBack){
		
		if (params == null) {
			params = new RequestParams();
		}
		baseGet(context,reqCode, params, mUrl, isCache, fileName, httpCallBack);
	}
	
	
	
	/**
	 * 文件上传
	 * @param context
	 * @param reqCode
	 * @param file
	 * @param params
	 * @param mUrl
	 * @param appendKey 服务器上传的key
	 * @param httpCallBack
	 *
	 */
	public static void fileUpload(Context context,int reqCode,File file,RequestParams params, String mUrl,String appendKey, HttpCallBack httpCallBack) throws UnsupportedEncodingException{
		
		if (params == null) {
			params = new RequestParams();
		}
		// The file is added as a body parameter under appendKey, so the server-side field name
		// comes from the caller. The upload then goes through basePost with caching off and no
		// file name.
		params.addBodyParameter(appendKey, file);

		basePost(context, reqCode, params, mUrl, false,null,httpCallBack);
	}
	
	
	
	/**
	 * 文件下载
	 *
	 * @param reqCode 请求码
	 * @param url url
	 * @param target 文件保存完整路径(包括文件名)
	 * @param autoResume 是否断点续传
	 * @param autoRename 是否自动修改文件名
	 * @param httpCallBack 回调
	 * @return 没有必要关心HttpHandler
	 */
	public static HttpHandler<File> fileDownload(Context context,final int reqCode,String url,String target,boolean autoResume,
			boolean autoRename,HttpCallBack httpCallBack){
		
		// Unlike get and post, a download does no cache read and no cache write. Only the listener
		// events are forwarded.
		if (httpCallBack != null) {
			callBack = httpCallBack;
		}
		final HttpCallBack callBack = HttpAsyncTask.callBack;//本次请求的回调，之后的请求不会换掉它
		
		HttpUtils http = new HttpUtils();
		// autoResume and autoRename are passed straight to the library. The returned HttpHandler
		// is the library's handle for this running download.
		HttpHandler<File> httpHandler = http.download(
						url,
						target, 
					    autoResume, 
					    autoRename,
					    new RequestCallBack<File>() {

					    	@Override
					        public void onStart() {

								if (callBack != null) {
									callBack.onStartCallBack(reqCode);
								}
					        }
					        @Override
					        public void onLoading(long total, long current, boolean isUploading) {
					        	
								if (callBack != null) {
									callBack.onLoadingCallBack(reqCode, total, current, isUploading);
								}
					        }
					        @Override
					        public void onSuccess(ResponseInfo<File> responseInfo) {

								if (callBack != null) {
									callBack.onSuccessCallBack(reqCode, responseInfo);
								}
					        }

					        @Override
					        public void onFailure(HttpException error, String msg) {

								if (callBack != null) {
									callBack.onFailureCallBack(reqCode, error, msg);
								}
					        }

							@Override
							public void onCancelled() {
								if (callBack != null) {
									callBack.onCancelledCallBack(reqCode);
								}
							}
					});
		
		return httpHandler;
	}

	/**
	 * 提供应用监听网络请求
	 */
	public interface HttpCallBack {
		/**
		 * Each method receives the reqCode the request was started with, so one listener can tell
		 * several requests apart. onSuccessCallBack is generic because get and post deliver a
		 * String result while fileDownload delivers a File.
		 */
		void onReadCacheCallBack(int reqCode, String content);

		void onStartCallBack(int reqCode);

		void onLoadingCallBack(int reqCode, long total, long current, boolean isUploading);

		<T> void onSuccessCallBack(int reqCode, ResponseInfo<T> responseInfo);

		void onFailureCallBack(int reqCode, HttpException error, String msg);

		void onCancelledCallBack(int reqCode);
	}

}
