/*
 * Exposes a script-callable method that opens a WeChat business web view for a pre-entrust id. It
 * takes an app key from the call parameters or the module configuration, saves it to shared
 * preferences, registers it with the WeChat OpenSDK and sends the request. It reports status back
 * through the module context. A missing key or a missing id ends the call with an error before
 * anything is saved, registered or sent.
 */
package com.dorrobex.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPayPlusBusinessModule extends UZModule{
  public WxPayPlusBusinessModule(UZWebView webView) {
    super(webView);
  }

  public void jsmethod_openBusiness(UZModuleContext moduleContext) {
    String apiKey = moduleContext.optString("apiKey");
    if (TextUtils.isEmpty(apiKey)){
      // A blank apiKey parameter falls back to the apiKey value configured under the wxPayPlus
      // feature, and the call fails only if both are empty.
      apiKey = getFeatureValue("wxPayPlus","apiKey");
    }
    if(TextUtils.isEmpty(apiKey)){
      JSONObject ret = new JSONObject();
      JSONObject err = new JSONObject();
      setJSONObject(ret, "status", false);
      setJSONObject(err, "msg", "apiKey is null");
      moduleContext.error(ret, err, true);
      return;
    }
    final String preEntrustwebId = moduleContext.optString("preEntrustwebId");
    if(TextUtils.isEmpty(preEntrustwebId)){
      JSONObject ret = new JSONObject();
      JSONObject err = new JSONObject();
      setJSONObject(ret, "status", false);
      setJSONObject(err, "msg", "preEntrustwebId is null");
      moduleContext.error(ret, err, true);
      return;
    }
    // The saved value is the same key the SDK is created and registered with just below, so later
    // readers see the key used for this request.
    setAppId(context(), apiKey);
    IWXAPI wxApi = WXAPIFactory.createWXAPI(context(), apiKey, false);
    wxApi.registerApp(apiKey);
    WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
    req.businessType = 12;
    HashMap<String, String> queryInfo = new HashMap<>();
    queryInfo.put("pre_entrustweb_id",preEntrustwebId);
    req.queryInfo = queryInfo;
    wxApi.sendReq(req);
    // Status true means the request was handed to sendReq, and no reply from the app is awaited
    // here.
    JSONObject ret = new JSONObject();
    setJSONObject(ret, "status", true);
    moduleContext.success(ret, true);
  }

  /**
   * Catches JSONException so callers building reply objects need no try block, and a failed put
   * simply leaves the key out.
   */
  public void setJSONObject(JSONObject data, String key, Object value) {
    try {
      data.put(key, value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  // Stores the app id in shared preferences so other components can read it back.
  public static void setAppId(Context context, String appId) {
    SharedPreferences preferences = context.getSharedPreferences("appId", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("appId", appId);
    editor.commit();
  }
}
