/*
 * Fetches the text body of a URL on a background thread and hands it to a registered callback on
 * the main thread. execute(url) sleeps 200 ms, then getData posts an empty form to the URL and
 * joins the body's lines without line breaks. It returns "" for a status of 400 or higher or on an
 * I/O error. setOnCallBack must be called before execute, because onPostExecute calls the callback
 * without a check and then drops it.
 */
package raldalor.studaizukan;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * JSONやRSSFEEDなどのセキュアではないファイルを取得する
 */
public class FileLoader extends AsyncTask<String, Integer, String> implements DialogInterface.OnCancelListener {
	/**
	 * Set by setOnCallBack and cleared after the result is delivered, so a finished loader keeps
	 * no reference to the receiver.
	 */
	private CallBackFile callbackjson;
	/**
	 * Rebuilt as an empty list for each request, so every POST carries no form fields.
	 */
	private ArrayList<NameValuePair> paramList;
	private Context context;


	public FileLoader() {
	}

	public FileLoader(Context context) {
		this.context = context;
	}


	public FileLoader(Context context, View view) {
		this.context = context;
	}

	/**
	 * サブスレッドで接続完結し、メインスレッドに戻す
	 */
	@Override
	protected String doInBackground(String... inUrls) {

		/*取得前に少し待つ*/
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Only the first argument is fetched; any further URLs passed to execute are ignored.
		return getData(inUrls[0]);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	public void setOnCallBack(CallBackFile _cb) {
		callbackjson = _cb;
	}

	@Override
	protected void onPostExecute(String result) {
		callbackjson.CallBack(result);
		callbackjson = null;
	}

	@Override
	protected void onCancelled() {
	}

	/**
	 * JSONやRSSFEEDを取得する
	 * @param inUrl 取得先のURL
	 * @return 受け取った値
	 */
	public String getData(String inUrl) {
		// Used as both the connect timeout and the socket read timeout, so each phase may wait up
		// to 10000 ms.
		int timeOut = 10000;//タイムアウト時間　10s
		String result = "";

		// 通信用のオブジェクトなど
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost;
		HttpResponse response;
		HttpEntity entity;
		HttpParams httpParams;
		InputStream is;

		//タイムアウト設定
		httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);
		HttpConnectionParams.setSoTimeout(httpParams, timeOut);

		try {
			// POSTで送信する
			httpPost = new HttpPost(inUrl);
			paramList = new ArrayList<>();
			httpPost.setEntity(new UrlEncodedFormEntity(paramList, "utf-8"));

			response = httpClient.execute(httpPost);
			// ステータスコード
			if (response.getStatusLine().getStatusCode() < 400) {
				entity = response.getEntity();
				is = entity.getContent();
				InputStreamReader reader = new InputStreamReader(is);
				BufferedReader bufferedReader = new BufferedReader(reader);
				StringBuilder stringBuilder = new StringBuilder();

				String line;
				// readLine drops line terminators, so a body of "a\nb" comes back as "ab".
				while ((line = bufferedReader.readLine()) != null) {
					stringBuilder.append(line);
				}
				is.close();
				result = stringBuilder.toString();
			}

		} catch (IOException e) {

		} finally {
			// Releases the connection also when the status is an error or reading fails midway.
			httpClient.getConnectionManager().shutdown();
		}
		// An empty string stands for an error status, a failed read and an empty body alike.
		return result;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// cancel(true) interrupts the worker, which can cut the 200 ms sleep short; a cancelled
		// AsyncTask runs onCancelled instead of onPostExecute, so the callback is never invoked.
		cancel(true);
	}


	/**
	 * A class rather than an interface: callers subclass it and override CallBack, and the base
	 * version ignores the result.
	 */
	public static class CallBackFile {
		public void CallBack(String result) {
		}
	}


}
