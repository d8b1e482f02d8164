/*
 * Sends analytics pings as HTTP GET requests. Each public method builds a map from getBasicParams
 * with its own yx_func code and update fields, and httpRequest passes it to an AsyncTask. In the
 * background, the task first fills the static GameConfigs game fields from a game-info request if
 * any of them is empty. It then adds those fields to the map and sends the ping to PINGBACK_URL.
 * Failures are only printed and the ping's response is not used, so callers never learn the
 * outcome.
 */
package com.selnorio.plugin.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.iqiyi.sdk.platform.GamePlatformConstans;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PingBackController {

    //开始初始化接口
    private String PB_YX_FUNC_INIT = "2";
    //开始检查版本，调用update插件时
    private String PB_YX_FUNC_UPDATE = "29";
    //版本更新成功
    private String PB_YX_FUNC_UPDATE_SUCCESS = "30";
    //版本更新失败
    private String PB_YX_FUNC_UPDATE_FAILED = "31";
    //更新完成，显示更新界面
    private String PB_YX_FUNC_UPDATE_VIEW = "118";
    //点击更新按钮
    private String PB_YX_FUNC_UPDATE_VIEW_UPDATE = "119";
    //点击取消按钮
    private String PB_YX_FUNC_UPDATE_VIEW_CANCEL = "120";

    //强制更新
    private String PB_FORCE_UPDATE ="1";
    //非强制更新
    private String PB_NON_FORCE_UPDATE = "2";
    //更新内容来源：来自SDK
    private String PB_UPDATE_CONT_SDK = "1";

    /**
     * 失败类型，网络失败
     */
    public static final String PB_FAIL_TYPE_NETWORK ="2";
    /**
     * MD5检测失败
     */
    public static final String PB_FAIL_TYPE_CHECK_MD5_FAILED = "15";
    /**
     * IO异常失败
     */
    public static final String PB_FAIL_TYPE_IO_EXCEPTION = "16";
    /**
     * 检测到已安装的插件版本号高于或等于当前版本
     */
    public static final String PB_FAIL_TYPE_CHECK_PLUGIN_VERSIONCODE = "17";

    /**
     * 第一次触发更新
     */
    public static final String PB_L_P_CHOICE_FIRST_UPDATE = "54";
    /**
     * 第二次触发更新
     */
    public static final String PB_L_P_CHOICE_UPDATE_RETRY = "55";


    /**
     * Base address; GameConfigs.getUrlWithParams combines it with each ping's map.
     */
    private static final String PINGBACK_URL = "http://msg.71.am/v5/yx/yxfc";

    /**
     * Public and static, so other code can also assign it; getInstance creates one only while it
     * is null.
     */
    public static PingBackController pingBackController;

    /**
     * Created on the first call and reused after that.
     */
    public static PingBackController getInstance(){
        if(null == pingBackController){
            pingBackController = new PingBackController();
        }

        return pingBackController;
    }

    /**
     * 初始化
     */
    public void beginInitPB(Context context){
        // The init ping carries only the basic fields, with no update_cont or update_type.
        Map<String, String> params = getBasicParams(context  , PB_YX_FUNC_INIT);
        httpRequest(params);
    }
    /**
     * 开始检查版本
     */
    public void updatePB(Context context , String update_type){
        // Any value other than PB_FORCE_UPDATE, null included, is sent as PB_NON_FORCE_UPDATE: "1"
        // stays "1", while "0" or null gives "2".
        String type = PB_FORCE_UPDATE.equals(update_type)?update_type:PB_NON_FORCE_UPDATE;
        Map<String, String> params = getBasicParams(context  , PB_YX_FUNC_UPDATE);
        params.put("update_cont", PB_UPDATE_CONT_SDK);
        params.put("update_type", type);
        httpRequest(params);
    }
    /**
     * 版本更新成功
     */
    public void updateSuccessPB(Context context , String update_type){
        String type = PB_FORCE_UPDATE.equals(update_type)?update_type:PB_NON_FORCE_UPDATE;
        Map<String, String> params = getBasicParams(context  , PB_YX_FUNC_UPDATE_SUCCESS);
        params.put("update_cont", PB_UPDATE_CONT_SDK);
        params.put("update_type", type);
        httpRequest(params);
    }
    /**
     * 版本更新失败
     */
    public void updateFailedPB(Context context , String update_type, String fail_type ){
        // fail_type is sent as given, for example PB_FAIL_TYPE_NETWORK.
        String type = PB_FORCE_UPDATE.equals(update_type)?update_type:PB_NON_FORCE_UPDATE;
        Map<String, String> params = getBasicParams(context  , PB_YX_FUNC_UPDATE_FAILED);
        params.put("update_cont", PB_UPDATE_CONT_SDK);
        params.put("update_type", type);
        params.put("fail_type", fail_type);
        httpRequest(params);
    }

    /**
     * 更新完成，显示更新界面
     */
    public void showUpdateViewPB(Context context){

        // The update-view pings always send the force value, whatever the earlier update type was.
        Map<String, String> params = getBasicParams(context  , PB_YX_FUNC_UPDATE_VIEW);
        params.put("update_cont", PB_UPDATE_CONT_SDK);
        params.put("update_type", PB_FORCE_UPDATE);
        httpRequest(params);
    }
    /**
     * 更新按钮点击
     */
    public void updateViewUpdateBtnClickPB(Context context, String l_p_choice){

        Map<String, String> params = getBasicParams(context  , PB_YX_FUNC_UPDATE_VIEW_UPDATE);
        // Expected to be PB_L_P_CHOICE_FIRST_UPDATE or PB_L_P_CHOICE_UPDATE_RETRY; it is passed on
        // unchecked.
        params.put("l_p_choice", l_p_choice);
        params.put("update_cont", PB_UPDATE_CONT_SDK);
        params.put("update_type", PB_FORCE_UPDATE);
        httpRequest(params);
    }
    /**
     * 取消按钮点击操作
     */
    public void updateViewCancelBtnClickPB(Context context, String l_p_choice){

        Map<String, String> params = getBasicParams(context, PB_YX_FUNC_UPDATE_VIEW_CANCEL);
        params.put("l_p_choice", l_p_choice);
        params.put("update_cont", PB_UPDATE_CONT_SDK);
        params.put("update_type", PB_FORCE_UPDATE);
        httpRequest(params);
    }


    /**
     * 基本的参数数据
     */
    private Map<String, String> getBasicParams(Context context, String yx_func ){
        // A new map on each call, because httpRequest's task adds game fields to it later on
        // another thread.
        Map<String, String> params = new HashMap<>();
        String qiyi_id = GameConfigs.getQiYiID(context);
        String game_id2 = GameConfigs.GAMEID;
        String sdk_ver  = getSDKVersion();
        params.put("devicetype"  , GameUtils.getDeviceType());
        params.put("sdk_ver"     , sdk_ver );
        params.put("sdk_mver"    , "6.5.0");
        params.put("qd_source"   , GameUtils.getSourceId(context));
        params.put("device_ver"  , GameUtils.getOSVersion());
        params.put("terminal"    , "1");
        params.put("area"        , "1");
        params.put("yx_func"     , yx_func);
        params.put("game_id2"    , game_id2);
        params.put("qiyi_id"     , qiyi_id);
        // Joins the two ids with an underscore: "100" and "200" give "100_200".
        params.put("qy_gid"      , qiyi_id + "_" +game_id2);
        return params;
    }


    private void httpRequest(Map<String, String> params ){
        // Built from GameConfigs.GAMEID on every call, although it is fetched only while a game
        // field is still empty.
        String qipuUrl = "http://gameapi.game.iqiyi.com/ver2/production/game.info?type=1&id=" + GameConfigs.GAMEID;
        // The task captures params and fills it further on the background thread, so the caller
        // must not reuse the map.
        AsyncTask<String, Integer, String> pingBackTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... urls) {
                String urlStr = urls[0];
                // Runs first so that putGameInfoParams reads filled GameConfigs fields. On the
                // first ping this turns one request into two.
                PingBackController.this.initGameConfig(urlStr);
                String urlString = GameConfigs.getUrlWithParams(PINGBACK_URL, putGameInfoParams(params));
                urlConnection(urlString);
                // The returned string is the game-info URL, not a response; onPostExecute does
                // nothing with it.
                return urlStr;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
        };
        // execute() uses AsyncTask's default serial executor, so pings queued close together run
        // one at a time.
        pingBackTask.execute(qipuUrl);
    }

    /**
     * Returns the body only for status 200; any other status, a malformed URL or an IO error gives
     * null.
     */
    private String urlConnection(String urlStr){
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Connecting and reading each wait at most 10 * 1000 = 10000 ms.
            urlConnection.setConnectTimeout(10*1000);
            urlConnection.setReadTimeout(10*1000);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            int code = urlConnection.getResponseCode();
            if(200 == code){
                InputStream is = urlConnection.getInputStream();
                // The body is read fully before the finally block disconnects.
                return inputStreamToString(is);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    private String inputStreamToString(InputStream is){

        // Reads in 1024-byte chunks until read returns -1; toString decodes the bytes with the
        // platform default charset.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        String jsonString = "";
        try {
            while(-1 != (len = is.read(buffer))){
                baos.write(buffer , 0, len);
            }
            jsonString = baos.toString();
            baos.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    private void initGameConfig(String urlStr){
        // Fetches only while any of the four fields is empty, so once all four are set, later
        // pings skip this request.
        if(TextUtils.isEmpty(GameConfigs.GAME_NAME) || TextUtils.isEmpty(GameConfigs.QIPU_ID) || TextUtils.isEmpty(GameConfigs.GAME_TYPE) || TextUtils.isEmpty(GameConfigs.OP_WAY)){
            String response = urlConnection(urlStr);
            if(!TextUtils.isEmpty(response)){
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ret = jsonObject.getString("ret");
                    // ret is compared as the string "200".
                    if("200".equals(ret)){
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            // The fields are written one at a time, so a missing key throws
                            // JSONException partway through. The later fields are then left
                            // unchanged, and the next ping fetches again.
                            GameConfigs.GAME_NAME = data.getString("game_name");
                            GameConfigs.QIPU_ID = data.getString("qipu_id");
                            GameConfigs.GAME_TYPE = data.getString("op_group");
                            GameConfigs.OP_WAY = data.getString("op_mode");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private String getSDKVersion(){
        String sdk_ver = GamePlatformConstans.SDKVERSION;
        // When a v or V appears anywhere in the string, the first character is dropped, so a
        // leading "v" before the digits is removed.
        if(sdk_ver.contains("v") || sdk_ver.contains("V")){
            sdk_ver = sdk_ver.substring(1);
        }
        return sdk_ver;
    }

    private Map<String , String>  putGameInfoParams(Map<String , String> params  ){
        // Adds to the given map and returns it, so these keys overwrite any earlier ones with the
        // same name.
        params.put("game_name",GameConfigs.GAME_NAME);
        params.put("game_type",getGameType(GameConfigs.GAME_TYPE));
        params.put("op_way",GameConfigs.OP_WAY);
        params.put("game_id",GameConfigs.QIPU_ID);
        return params;
    }

    // 将服务端返回的 op_group 转换为 pingback 使用的 game_type
    private String getGameType(String game_type){
        // Null or empty input gives an empty string.
        if(TextUtils.isEmpty(game_type)){
            return "";
        }

        // Mapping examples: "3" gives "1"; "1", "6" or "8" give "2"; "2" gives "4"; "4" gives "5";
        // "5" gives "6"; "7" or "9" give "7"; any other value gives "".
        if(game_type.equals("3")){
            return "1";
        }else if(game_type.equals("1")|| game_type.equals("6")||game_type.equals("8")){
            return "2";
        }else if(game_type.equals("2")){
            return "4";
        }else if(game_type.equals("4")){
            return "5";
        }else if(game_type.equals("5")){
            return "6";
        }else if( game_type.equals("7")|| game_type.equals("9")){
            return "7";
        }
        return "";
    }
}
