/*
 * Lets the app obtain a square image from the camera or the gallery, crop it with the system crop
 * activity, and return two JPEG paths to one pending listener. A pick call stores the listener and
 * target sizes in static fields, checks runtime permissions and launches a capture or gallery
 * activity. Results for the request codes below must reach onActivityResult, which routes them by
 * code: the camera and gallery handlers both start the crop, and the crop handler scales the
 * result twice and saves it. Result and error paths finish by calling InvokeListener, which clears
 * the pending listener so the next pick can begin.
 */
package com.pellalix.nativeaccess;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pellalix.MainActivity;
import com.pellalix.utility.Debugger;
import com.pellalix.utility.Scheduler;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;

public final class ImagePicker
{
	/**
	 * File URI given to the camera as its output target; set in pickFromCameraInternal and read
	 * when the camera result arrives, so it must persist between the two calls.
	 */
	private static Uri cameraUri;					// 拍照得到的照片
	/**
	 * Crop output file under the camera cache folder; onCropImage decodes it, and then that folder
	 * is deleted.
	 */
	private static String cropImagePath;			// 裁剪照片的路径
	/**
	 * Edge length in pixels for the crop output and for the large saved image.
	 */
	public static int imagePickSize;		// 裁剪原图
	/**
	 * Target width in pixels of the small saved image.
	 */
	public static int imageScaleSize;		// 裁剪缩略图
	/**
	 * The single pending caller; while it is non-null a pick is in progress and new picks are
	 * refused.
	 */
	public static ImagePickListener pickListener;
	
	public static void InvokeListener(final String fullPath, final String scaledPath)
	{
		// The field is read and cleared before the callback, so a later call finds null and does
		// nothing, and a new pick may be started from inside onPick.
		final ImagePickListener listener = pickListener;
		pickListener = null;
		if (listener!=null)
		{
			// The callback is posted to the main thread whichever thread delivered the result.
			Scheduler.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					listener.onPick(fullPath, scaledPath);	
				}
			});
		}
	}

	
	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	private static void cropImage(Uri uri)
	{
		try {
			// Uses the implicit system crop action; if no activity handles it or any step throws,
			// the catch reports failure with two nulls.
			Intent intent = new Intent("com.android.camera.action.CROP"); 
			intent.setType("image/*");
			
			//在intent上附加必要的信息
			Activity activity = MainActivity.Get();
			
		    activity.getPackageManager();

		    mkDir();
			// The name is fixed, so each crop overwrites the previous file.
			cropImagePath = FileUtil.externalCacheDir() + "camera/imagepicker.jpg";
			Uri resultUri = Uri.fromFile(new File(cropImagePath));   

			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");   
			// A 1:1 aspect with outputX and outputY both set to imagePickSize asks for a square,
			// e.g. 512 gives 512x512.
			intent.putExtra("aspectX", 1);   //xy比例
			intent.putExtra("aspectY", 1);   

			intent.putExtra("outputX", imagePickSize);
			intent.putExtra("outputY", imagePickSize);

			intent.putExtra("scale", true);	// 是否保留比例
			// The image is written to resultUri rather than returned in the intent, which is why
			// onCropImage reads cropImagePath.
			intent.putExtra("return-data", false);   
			intent.putExtra(MediaStore.EXTRA_OUTPUT, resultUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());   
			intent.putExtra("noFaceDetection", true); // no face detection
			safedk_Activity_startActivityForResult(activity, intent, ACTIVITY_REQ_CROP_PHOTO);
		} catch (Exception e) {
			Log.e("ImagePicker", "cropImage:" + e.getMessage());
			InvokeListener(null,null);
		}
	}   

	// 确保目录存在 
	private static void mkDir() {
		String imgPath = FileUtil.externalCacheDir() + "camera/";
		File imgFile = new File(imgPath);
		if(!imgFile.exists())
			imgFile.mkdirs();
	}

	/**
	 * 回调方法 
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i("ImagePicker", "onActivityResult, requestCode= " + requestCode + ",resultCode=" + resultCode);

		try {
			// Unknown request codes fall through without effect, so every activity result can be
			// passed here; any exception from a handler reports failure.
			switch (requestCode) {
			case ACTIVITY_REQ_PHOTO:
				onPickFromPhoto(resultCode, data);
				break;
			case ACTIVITY_REQ_CAMERA:
				onPickFromCamera(resultCode, data);
				break;
			case ACTIVITY_REQ_CROP_PHOTO:
				onCropImage(resultCode, data);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			InvokeListener(null,null);
		}
	}	

	// 处理裁剪结果回调
	private static void onCropImage(int resultCode, Intent data) throws Exception 
	{   
		if(Activity.RESULT_OK != resultCode)	// 未完成
		{
			Log.e("ImagePicker", "ACTIVITY_REQ_CROP_PHOTO failed with code: " + resultCode);
			InvokeListener(null,null);
			return;
		}

		// 提取用小图
		Bitmap bitmap = BitmapFactory.decodeFile(cropImagePath);
		String dir = FileUtil.externalCacheDir();
		String fullPath = dir + "avatar_big.jpg";   
		String scaledPath = dir + "avatar_small.jpg";
		scaleAndSaveImage(bitmap,imagePickSize,fullPath);
		scaleAndSaveImage(bitmap,imageScaleSize,scaledPath);

		// The listener is called before the camera folder is removed; both returned files sit
		// directly in the cache dir, outside that folder.
		InvokeListener(fullPath,scaledPath);

		// 删除截图文件夹
		FileUtil.delDirectory(dir + "camera/");
	}

	// 处理拍照结果回调，截图
	private static void onPickFromCamera(int resultCode, Intent data) 
	{   
		if(Activity.RESULT_OK != resultCode) {
			Log.e("ImagePicker", "ACTIVITY_REQ_CAMERA not completion: " + resultCode);
			InvokeListener(null,null);
			return ;  
		}

		// The camera wrote its photo to cameraUri, so the data intent is not read.
		cropImage(cameraUri);
	}  	

	// 处理相册选择结果回调
	private static void onPickFromPhoto(int resultCode, Intent data)
	{  
		if(Activity.RESULT_OK != resultCode)
		{
			Log.e("ImagePicker", "ACTIVITY_REQ_PHOTO not completion: " + resultCode);
			InvokeListener(null,null);
			return;
		}
		// The gallery returns the chosen item's URI in the data intent, and that URI is cropped.
		Uri uri = data.getData();
		cropImage(uri);
	}  

	// 从相机获取并裁剪图片
	public static void pickFromCamera(int imagePickSize, int imageScaleSize, ImagePickListener listener)
	{
		// A second pick while one is pending is refused: the new caller gets (null, null) and the
		// stored listener is left in place.
		if (pickListener!=null)
		{
			Scheduler.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					listener.onPick(null,null);	
				}
			});
			return;
		}

		pickListener = listener;
		ImagePicker.imagePickSize = imagePickSize;
		ImagePicker.imageScaleSize = imageScaleSize;

		// From Android 6 the three permissions are checked at runtime; if any is missing, a
		// request is made and the camera is not launched, leaving the listener pending.
		int sdkInt = Build.VERSION.SDK_INT;
		if(sdkInt>=Build.VERSION_CODES.M ){
			MainActivity activity = MainActivity.Get();
			try {
				Debugger.LogI("ContextCompat has checkCallPhonePermission");
				int permission1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);	
				int storagePermission1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				int storagePermission2 = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

				if (permission1 != PackageManager.PERMISSION_GRANTED || storagePermission1 != PackageManager.PERMISSION_GRANTED || storagePermission2 != PackageManager.PERMISSION_GRANTED ) 
					ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSION_REQUEST);
				else
					pickFromCameraInternal(imagePickSize,imageScaleSize,pickListener);
			} catch (Exception e) {
				// If the permission check throws, the camera is launched anyway.
				pickFromCameraInternal(imagePickSize,imageScaleSize,pickListener);
			}
		} else {
			Debugger.LogI("Build version sdk_INI = "+String.valueOf(sdkInt));
			pickFromCameraInternal(imagePickSize,imageScaleSize,pickListener);
		}	
	}

	// 拍照
	public static void pickFromCameraInternal(int imagePickSize, int imageScaleSize, ImagePickListener listener)
	{
		MainActivity activity = MainActivity.Get();
		try {
			// The check is repeated on Android 7 and above; a missing permission triggers a
			// request and a return with no callback.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N ){
				String[] mPermissionList = new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
				int permission1 = ContextCompat.checkSelfPermission(activity,Manifest.permission.CAMERA);
				int permission2 = ContextCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE);
				int permission3 = ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE);
				if (permission1 != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED || permission3 != PackageManager.PERMISSION_GRANTED){
					ActivityCompat.requestPermissions(activity, mPermissionList, CAMERA_PERMISSION_REQUEST);
					return;
				}
				StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
				StrictMode.setVmPolicy(builder.build());
				builder.detectFileUriExposure();
			} 
			mkDir();
			String imgPath = FileUtil.externalCacheDir() + "camera/";
			// The name comes from the current clock, e.g. a reading of 1234 gives camera/1234.jpg.
			String imgFile = imgPath + System.currentTimeMillis() + ".jpg";

			cameraUri = Uri.fromFile(new File(imgFile));   
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);   
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);   
			safedk_Activity_startActivityForResult(activity, intent, ACTIVITY_REQ_CAMERA);
		} catch (Exception e) {
			Log.e("ImagePicker", e.getMessage());
			InvokeListener(null,null);
		}               
	}

	// 从相册获取并裁剪照片
	public static void pickFromPhoto(int imagePickSize, int imageScaleSize, ImagePickListener listener)
	{
		// Unlike pickFromCamera, this refusal calls back on the calling thread.
		if (pickListener!=null)
		{
			listener.onPick(null,null);
			return;
		}
			
		pickListener = listener;
		ImagePicker.imagePickSize = imagePickSize;
		ImagePicker.imageScaleSize = imageScaleSize;

		// A missing storage permission leads to a request with PHOTO_PICK_PERMISSION_REQUEST; the
		// gallery is opened from the catch below when any step in this block throws.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M ){
			MainActivity activity = MainActivity.Get();
			try {
				Debugger.LogI("ContextCompat has checkSelfPermission");
				Class<?> mClass = Class.forName("ContextCompat");
				mClass.newInstance();
				mClass.getDeclaredMethod("checkSelfPermission",Activity.class,String.class);
				
				int storagePermission1 = ContextCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE);
				int storagePermission2 = ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE);
				
				if(storagePermission1 != PackageManager.PERMISSION_GRANTED || storagePermission2 != PackageManager.PERMISSION_GRANTED){
					ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, PHOTO_PICK_PERMISSION_REQUEST);
				}
			} catch (Exception e) {
				Debugger.LogI("ContextCompat Does not have checkSelfPermission");
				pickFromPhotoInternal();
			}
		} else pickFromPhotoInternal();         
	}

	// 从相册获取
	public static void pickFromPhotoInternal()
	{
		try {
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N ){
				StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
				StrictMode.setVmPolicy(builder.build());
				builder.detectFileUriExposure();
			} 
			
			MainActivity activity = MainActivity.Get();
			// Opens the gallery over external images; the chosen URI returns under
			// ACTIVITY_REQ_PHOTO.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			safedk_Activity_startActivityForResult(activity, intent, ACTIVITY_REQ_PHOTO);		
		} catch (Exception e) {
			Log.e("ImagePicker ERROR", e.getMessage());
			InvokeListener(null,null);
		}
	}	

	// 执行裁剪并保存图片
	private static void scaleAndSaveImage(Bitmap bitmap,int imageSize, String imgFile) throws Exception 
	{ 
		//计算压缩比例
		int width = bitmap.getWidth();
		// The scale comes from the width alone and applies to both axes, so the aspect ratio is
		// kept: a 1024x1024 crop with imageSize 256 gives 0.25 and a 256x256 bitmap.
		float scale = (float) imageSize / width;  
		//创建操作图片用的matrix对象 ，并作压缩
		Matrix matrix = new Matrix();  
		matrix.postScale(scale, scale);  

		//创建并返回压缩后的位图对象
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); 

		//创建图片文件
		File file = new File(imgFile);
		// Creates the parent folder; the stream below truncates any existing file.
		file.getParentFile().mkdirs();
		file.createNewFile();

		//使用输出流写入文件内,每次都覆盖原文件内容(创建状态)
		try (FileOutputStream fos = new FileOutputStream(file)) {
			// JPEG at quality 80.
			resizeBmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);  
			fos.flush();
		}
	}  

	/**
	 * Request codes that onActivityResult routes on; they must stay distinct.
	 */
	final static public int ACTIVITY_REQ_PHOTO = 181;
	final static public int ACTIVITY_REQ_CAMERA = 182;
	final static public int ACTIVITY_REQ_CROP_PHOTO = 183;

	/**
	 * Codes passed to requestPermissions; no permission result handling appears in this class.
	 */
	final public static int CAMERA_PERMISSION_REQUEST = 191;
	final public static int PHOTO_PICK_PERMISSION_REQUEST = 192;

	/**
	 * Logs a fixed trace line, ignores a null intent, and otherwise starts the activity, whose
	 * result comes back through onActivityResult.
	 */
	public static void safedk_Activity_startActivityForResult(Activity host, Intent intent, int requestCode)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
		if (intent == null) {
			return;
		}
		host.startActivityForResult(intent, requestCode);
	}

}
