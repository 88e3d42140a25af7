/*
 * Downloads an APK in the background and reports progress through one status-bar notification with
 * id 0. onStartCommand reads the title resource id, download URL and target directory from the
 * intent, posts the notification at "0%", and starts a worker thread running updateRunnable. The
 * worker recreates cft.apk in that directory and calls downloadUpdateFile, which streams the
 * response into the file and raises the shown percentage as it goes. The worker then posts a
 * completion or failure message to updateHandler, which on the main thread turns the same
 * notification into an install prompt or a failure notice. builder, updateNotificationManager and
 * updatePendingIntent are shared by all three stages.
 */
package com.drarono.cftdealer.activity.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.drarono.cftdealer.MainActivity;
import com.drarono.cftdealer.R;
import com.drarono.utils.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service{
    /**
     * Callback pair, one method for a finished download and one for a failed download.
     */
    public interface IapkUpadte {
		public void onSuccessed();
		public void onFailed();
	}
	/**
	 * Values of Message.what passed from the worker thread to updateHandler.
	 */
	private final static int DOWNLOAD_COMPLETE = 0;  // download complete
	private final static int DOWNLOAD_FAIL = 1;    //download fail
    private int titleId = 0;
    private String mDownUrl; //download url
    private File updateDir = null;
    private File updateFile = null;
    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;
    private Notification.Builder builder = null;
    // 通知栏跳转Intent
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLog.d("xmx", "onStartCommand");
		// titleId is used as a string resource id here and again in updateHandler, so it must name
		// an existing string.
		titleId = intent.getIntExtra("titleId", 0);
		mDownUrl = intent.getStringExtra("apk_url");
		AppLog.d("xmx", "value:"+titleId+"URL:"+mDownUrl);
		String Path = intent.getStringExtra("apk_path");
		updateDir = new File(Path);
		// The download always lands in a file named cft.apk inside apk_path.
		updateFile = new File(updateDir.getPath(), "cft.apk");
		AppLog.d("xmx", "dir:" + updateDir + ",file:" + updateFile);
		this.updateNotificationManager = (NotificationManager) this.getSystemService("notification");  
		builder = new Notification.Builder(this);  
		//创建 通知栏跳转Intent  
		updateIntent = new Intent(this, MainActivity.class);  
		// Until the download completes, tapping the notification opens MainActivity.
		updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, PendingIntent.FLAG_IMMUTABLE);  
		builder.setContentIntent(updatePendingIntent);
		builder.setContentTitle(getResources().getString(titleId));
		builder.setContentText("0%");
		builder.setTicker("开始下载");
	    builder.setSmallIcon(R.drawable.icon);// SmallIcon必须要，否则不显示  
	    updateNotification = builder.build();  
	      
	    //发出通知  
	    updateNotificationManager.notify(0, updateNotification);  
	      
	    //开启一个新的线程下载  
	    new Thread(new updateRunnable()).start();//这个是下载的重点，是下载的过程  

		// START_NOT_STICKY means that if the process is killed, the service is not recreated to
		// retry the download.
		return START_NOT_STICKY;
	}
	class updateRunnable implements Runnable{
	    Message message;  
	    public updateRunnable(){  
	        // The Message is obtained when the runnable is built and is sent once from the worker
	        // thread.
	        message = updateHandler.obtainMessage();
	    }  
	    @Override  
	    public void run() {  
	    	AppLog.d("xmx", "updateRunnable in");
	        message.what = DOWNLOAD_COMPLETE;  
	        try {  
	            if(!updateDir.exists()){  
	                updateDir.mkdirs();  
	            }
	            AppLog.d("xmx", "mkdirs  ");

	            // An existing file is deleted and recreated, so each download starts from an empty
	            // file.
	            if(!updateFile.exists()){  
	                updateFile.createNewFile();  
	            }
	            else { //每次下载前先删除文件
	            	updateFile.delete();
					updateFile.createNewFile();
				}
	            AppLog.d("xmx", "createNewFile  ");
	            long downloadSize = downloadUpdateFile(mDownUrl,updateFile);
	            AppLog.d("xmx", "downloadSize0:"+downloadSize);

	            // Only a positive byte count posts the completion message. A zero-byte result
	            // posts nothing, and the notification keeps its last text.
	            if(downloadSize > 0){  
	                updateHandler.sendMessage(message);  
	            }  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	            // Any exception from creating the file or downloading reports failure. The same
	            // Message is reused with what switched to DOWNLOAD_FAIL.
	            message.what = DOWNLOAD_FAIL;  
	            //下载失败  
	            updateHandler.sendMessage(message);  
	        }  
	    }
	}
    //这里是下载的重点，是从服务器端获取apk的方法  
    public long downloadUpdateFile(String downloadUrl,File saveFile)throws Exception{
    	int downloadCount = 0;  
        int currentSize = 0;  
        long totalSize = 0;  
        int updateTotalSize = 0;  
        HttpURLConnection httpConnection = null;  
        InputStream is = null;  
        FileOutputStream fos = null;  
          
        try{  
            URL url = new URL(downloadUrl);  
            httpConnection = (HttpURLConnection)url.openConnection();  
            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");  
            if(currentSize > 0){  
                httpConnection.setRequestProperty("RANGE", "bytes="+currentSize+"-");  
            }  
            httpConnection.setConnectTimeout(10000);  
            httpConnection.setReadTimeout(20000);  
            // getContentLength opens the connection, which is why the timeouts are set before this
            // call.
            updateTotalSize = httpConnection.getContentLength();
            // Only a 404 is turned into an explicit failure here.
            if (httpConnection.getResponseCode() == 404) {  
                throw new Exception("fail!");  
            }  
            is = httpConnection.getInputStream();   
            fos = new FileOutputStream(saveFile, false);  
            byte buffer[] = new byte[4096];  
            int readsize = 0;  
            while((readsize = is.read(buffer)) > 0){  
                fos.write(buffer, 0, readsize);  
                totalSize += readsize;  
                //为了防止频繁的通知导致应用吃紧，百分比增加10才通知一次  
                if((downloadCount == 0) || (int) (totalSize*100/updateTotalSize)-10 > downloadCount){
                    downloadCount += 10; 
                    builder.setContentIntent(updatePendingIntent);
                    builder.setContentTitle("正在下载");
                    builder.setContentText((int) (totalSize*100/updateTotalSize)+"%");
                    updateNotification = builder.getNotification();  
                    updateNotificationManager.notify(0, updateNotification);  
                }  
            }  
        }finally{  
            if(httpConnection != null){  
                httpConnection.disconnect();  
            }  
            if(is != null){  
                is.close();  
            }  
            if(fos != null){  
                fos.close();  
            }  
        }  
        // Returns the number of bytes actually written, not the advertised content length.
        return totalSize;  
    }
    /**
     * The handler is created with the service on the main thread, so handleMessage runs there and
     * can show a Toast.
     */
    private Handler updateHandler = new Handler() {  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case DOWNLOAD_COMPLETE:  
                //点击安装PendingIntent  
                Uri uri = Uri.fromFile(updateFile);  
                Intent installIntent = new Intent(Intent.ACTION_VIEW);  
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");  
                updatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0, installIntent, PendingIntent.FLAG_IMMUTABLE);  
                  
                builder.setContentIntent(updatePendingIntent);
                builder.setContentTitle(getResources().getString(titleId));
                builder.setContentText("下载完成,点击安装。");
                updateNotification = builder.build();  
                  
                updateNotificationManager.notify(0, updateNotification);  
                Toast.makeText(getApplicationContext(),"下载成功，请点击消息栏提示进行安装", Toast.LENGTH_LONG).show();
                UpdateService.this.stopService(updateIntent);  
                break;  
            case DOWNLOAD_FAIL:  
                //下载失败  
                builder.setContentIntent(updatePendingIntent);
                builder.setContentTitle(getResources().getString(titleId));
                builder.setContentText("下载失败。");
                updateNotification = builder.build();  
                updateNotificationManager.notify(0, updateNotification);  
                UpdateService.this.stopService(updateIntent);  
                break;  
            default:  
                UpdateService.this.stopService(updateIntent);  
                break;  
            }  
        }  
    }; 
}
