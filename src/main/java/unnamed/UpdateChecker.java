/*
 * Coordinates an app update check and download. checkUpdate hands a GET request and this object to
 * CheckVersionTask, showNotification builds a progress notification and then opens the confirm
 * dialog, and updateNotification re-posts that notification. The tasks and dialog listeners are
 * all given this instance, so they share its package-private fields.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.RemoteViews;

import com.ep.train.R;

public class UpdateChecker {
	int fileSize;
	Context context;
	String updateUrl;
	String updateMessage;
	private String version;
	Runnable updateRunnable = new DownloadProgressTask(this);
	ApkDownloader updateTask;
	int notificationId = 19172439;
	boolean forced;
	Notification notification;
	NotificationManager notificationManager;
	private int latestVersionCode;
	/**
	 * The Handler is created with the constructing thread's Looper, so this object must be built
	 * on a thread that has one, normally the UI thread.
	 */
	Handler handler = new Handler();
	
	String apkPath = "/sdcard/train.apk";
	
	public UpdateChecker(Context ctx){
		context = ctx;
	}
	
	final void showNotification(){
		CharSequence contentTitle = "软件升级中";
		
		//最后一个参数，为通知何时到达。可为当前时间，或任何整数
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
         
        notification = new Notification(R.drawable.logo, contentTitle, System.currentTimeMillis());
          
        String pkg = context.getPackageName();
        
        // The progress bar starts at 0 of 100, so later updates use a 0 to 100 scale.
        notification.contentView =  new RemoteViews(pkg, R.layout.bar_notification);
        
        //设置进度条
        notification.contentView.setProgressBar(R.id.pb, 100, 0, false);   
         
        //不启动activity
        Intent notificationIntent = new Intent();   
         
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);  
          
        notification.contentIntent = contentIntent;
        
        showUpdateDialog();
	}
	
	
	public int getFileSize(){
		return fileSize;
	}
	
	public void setLatestVersionCode(int n){
		latestVersionCode = n;
	}
	
	public void setVersion(String ver){
		version = ver;
	}
	
	//检查更新
	public void checkUpdate(boolean isForced){
		forced = isForced;
		// Loaded first, so AppInfo's version fields are current for the check.
		AppInfo.loadAppInfo(context);
		
		BaseRequest request = new BaseRequest();
	    request.setUrl("http://tickets.example/" + "checkUpdate.php");
	    request.setMethod("GET");
	    
	    new CheckVersionTask(this).execute(request);
	}
	
	//显示升级公告对话框
	public void showUpdateDialog(){
		new AlertDialog.Builder(context)
		.setTitle("升级公告").setMessage(updateMessage)
		.setPositiveButton("确定",
				new StartDownloadListener(this))
		.setNegativeButton("取消", new CancelDownloadListener(this)).create().show();
	}
	
	public void updateNotification(){
		// Reusing one fixed id replaces the earlier notification instead of adding another.
		// showNotification must have run first, because it creates the manager and the
		// notification.
		notificationManager.notify(notificationId, notification);
	}
	
	public int getLatestVersionCode(){
		return latestVersionCode;
	}
}
