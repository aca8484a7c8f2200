/*
 * Asks the server's spread/index endpoint for update data. If a spread object with non-empty JSON
 * comes back and ActivityMgr has a last activity, it shows an UpdateUIDialog and calls onUpdate.
 * Every other outcome calls unUpdate: a null response, no activity, empty JSON or a request error.
 * onCancle dismisses and forgets the dialog from the last check.
 */
package fusion.mj.communal.primary;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import fusion.mj.communal.bean.SpreadData;
import fusion.mj.communal.common.ActivityMgr;
import fusion.mj.communal.net.http.ResponseErrorListener;
import fusion.mj.communal.net.http.ResponseListener;
import fusion.mj.communal.ui.UpdateUIDialog;
import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.communal.urlRequest.PolymerUrls;

import java.util.HashMap;

class CheckUpdate {
    interface Listener{
        void onUpdate();
        void unUpdate();
    }


    private final Listener listener;
    private String channelName;
    private String channelVersion;
    private UpdateUIDialog updateUIDialog;

    public CheckUpdate(String channelName, String channelVersion,Listener listener) {
        this.channelName = channelName;
        this.channelVersion = channelVersion;
        this.listener=listener;
    }


    void check(){
        // No request parameters of its own; only the channel name and version go with the call.
        HashMap<String,String> muMap=new HashMap<>();

        Log.e("naf_sdk", "updateApkManage");
        String url = PolymerUrls.getInstance().getUrl(3, "spread", "index");
        PolymerApiUtil.asyncPostNafCommonApi(channelName, channelVersion, url, muMap, new ResponseListener<SpreadData>() {
            @Override
            public void onResponse(SpreadData spreadData) {

                if (spreadData==null|| spreadData.getSpread()==null){
                    listener.unUpdate();
                    return;
                }

                // The dialog needs an activity; with none, nothing is shown and the result is
                // reported through unUpdate.
                Activity activity=ActivityMgr.INST.getLastActivity();
                if (activity!=null) {
                   String data= spreadData.getSpread().toJson();
                   if (!TextUtils.isEmpty(data)){
                       updateUIDialog = new UpdateUIDialog(activity,data);
                       updateUIDialog.show();
                       listener.onUpdate();
                       return;
                   }
                }


                listener.unUpdate();




            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception exception) {
                exception.printStackTrace();
                listener.unUpdate();
            }
        });


    }

    /**
     * Does nothing when no dialog was shown or it was already cancelled, and clearing the field
     * makes a second call a no-op.
     */
    void onCancle() {
        if (updateUIDialog!=null){
            updateUIDialog.dismiss();
            updateUIDialog=null;
        }
    }
}
