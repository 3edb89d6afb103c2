package com.dratenix.utils;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.ui.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the user's head image into an ImageView, either from the URL stored under the account name or
 * from the server.
 */
public class GetMeHead {
	private Context context;
	private GetSp sp;
	private ImageView iv;
	private String url;

	public GetMeHead(Context context,ImageView v){
		this.context = context;
		sp = new GetSp(context);
		iv = v;
	}
	public void setHead(){
		url = "";
		// Without a stored URL under the user name the picture URL is fetched from the server and
		// saved there.
		if (!sp.sp.contains(MainActivity.uName)) { // 未設置
			String myDataptsh = UrlUtils.GetMyData(MainActivity.uId);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, myDataptsh,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0,
								String arg1) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							try {
								JSONObject js = new JSONObject(arg0.result);
								url = js.optString("headPic");
								 sp.ed.putString(MainActivity.uName, url);
		                         sp.ed.commit();
		                   new GetNetBimap(iv, url).getBimap();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} else{
			        // Stored URL found; an empty stored value is passed to GetNetBimap as it is.
			        url = sp.sp.getString(MainActivity.uName, "");
					new GetNetBimap(iv, url).getBimap();
		}
	}
	
}
