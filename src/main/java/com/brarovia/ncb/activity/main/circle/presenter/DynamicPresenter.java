/*
 * Forwards post, photo, comment, like, forward and home-page requests to DynamicModel and turns
 * each asynchronous reply into a result for the caller. Every method passes its arguments
 * unchanged to one model call, together with an IAsynHttp.OnHttpResultListener. That listener
 * converts the JSONObject to a map with JSONUtils and calls the caller's OnUIThreadListener only
 * when RetCode reads "0". Any other code goes to CodeUtils.analyzeCode, and a missing reply
 * produces a toast. Most callbacks close the static ProgressDialog first, but addPublishInfo and
 * uploadPhoto close it only on their failure paths, so it is still open when their listener runs.
 */
package com.brarovia.ncb.activity.main.circle.presenter;

import android.content.Context;
import android.widget.Toast;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.circle.model.DynamicModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method below reaches its model through getModel(), typed by the DynamicModel
 * parameter; bindModel below builds that model.
 */
public class DynamicPresenter extends BasePresenter<DynamicModel> {
    public DynamicPresenter(Context context) {
        super(context);
    }

    @Override
    public DynamicModel bindModel() {
        // A new DynamicModel is built on the presenter's own context, the same context used below
        // for toasts and CodeUtils.
        return new DynamicModel(getContext());
    }

    public void addPublishInfo(String PublishText, final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
        // Sends the post text to the model; on RetCode "0" the listener receives the whole reply
        // map, not a single field.
        getModel().addPublishInfo(PublishText, new IAsynHttp.OnHttpResultListener() {

            @Override
            public void onResult(JSONObject response) {
                // A null reply and one whose text is exactly "null" are treated alike and both
                // take the toast branch.
                if (response != null && !"null".equals(response.toString())) {
                    try {
                        Map<Object, Object> resultMap = JSONUtils.jsonObjectToHashMap(response);
                        // RetCode is compared as text through toString, so a numeric 0 and the
                        // string "0" both succeed, while 1 or "00" fall to CodeUtils; a map
                        // without RetCode makes get return null, and the NullPointerException from
                        // toString is not a JSONException, so the catch below does not handle it.
                        if ("0".equals(resultMap.get("RetCode").toString())) {
                            onUIThreadListener.onResult(resultMap);
                        } else {
                            // Any other code, for example 1 or "-1", goes to CodeUtils with the
                            // complete map, and the dialog is closed after that call.
                            CodeUtils.analyzeCode(getContext(), resultMap);
                            ProgressDialog.closeProgressDialog();
                        }
                    } catch (JSONException e) {
                        // A conversion error is only printed: the listener is not called and, in
                        // this method, the dialog is not closed.
                        e.printStackTrace();
                    }
                } else {
                    // The dialog is closed after the toast is shown; neither the listener nor
                    // CodeUtils is reached on this path.
                    Toast.makeText(getContext(), "网络不给力，请检查网络", Toast.LENGTH_SHORT).show();
                    ProgressDialog.closeProgressDialog();
                }
            }
        });
    }

    public void uploadPhoto(int type, String photo, String publishInfoId, int order, final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
        // type, photo, publishInfoId and order go to the model unchanged; nothing here checks that
        // publishInfoId is set or that order is non-negative.
        getModel().uploadPhoto(type, photo, publishInfoId, order, new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject response) {
                if (response != null && !"null".equals(response.toString())) {
                    try {
                        Map<Object, Object> resultMap = JSONUtils.jsonObjectToHashMap(response);
                        if ("0".equals(resultMap.get("RetCode").toString())) {
                            onUIThreadListener.onResult(resultMap);
                        } else {
                            // Here the dialog is closed before CodeUtils runs, the reverse of the
                            // order in addPublishInfo.
                            ProgressDialog.closeProgressDialog();
                            CodeUtils.analyzeCode(getContext(), resultMap);
                        }
                    } catch (JSONException e) {
                        // A conversion error is printed and nothing else happens: the listener is
                        // not called and the dialog stays open.
                        e.printStackTrace();
                    }
                } else {
                    ProgressDialog.closeProgressDialog();
                    // Same network message as the other methods, but shown through
                    // ToastUtils.showToastS rather than Toast.makeText.
                    ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
                }
            }
        });
    }

    public void getPublishList(int pageIndex, int pageSize, final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
        // pageIndex and pageSize pass through as given, with no range check in this presenter.
        getModel().getPublishList(pageIndex, pageSize, new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject response) {
                // Closing the dialog before anything else means it closes on every path, including
                // a reply that fails conversion or carries an error code.
                ProgressDialog.closeProgressDialog();
                if (response != null && !"null".equals(response.toString())) {
                    try {
                        Map<Object, Object> resultMap = JSONUtils.jsonObjectToHashMap(response);
                        if ("0".equals(resultMap.get("RetCode").toString())) {
                            onUIThreadListener.onResult(resultMap);
                        } else {
                            CodeUtils.analyzeCode(getContext(), resultMap);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getContext(), "网络不给力，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void getPublishDetail(String USER_GUID, String psblshId, final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
        // Both USER_GUID and psblshId are forwarded unchanged; the detail map reaches the listener
        // only on RetCode "0".
        getModel().getPublishDetail(USER_GUID, psblshId, new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject response) {
                ProgressDialog.closeProgressDialog();
                if (response != null && !"null".equals(response.toString())) {
                    try {
                        Map<Object, Object> resultMap = JSONUtils.jsonObjectToHashMap(response);
                        if ("0".equals(resultMap.get("RetCode").toString())) {
                            onUIThreadListener.onResult(resultMap);
                        } else {
                            CodeUtils.analyzeCode(getContext(), resultMap);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getContext(), "网络不给力，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

//动态删除
    public void deletePublish(String Publish_Info_Id, final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
        // Publish_Info_Id is sent as given; the listener receives the reply map only when RetCode
        // is "0", and any other code is left to CodeUtils.
        getModel().deletePublish(Publish_Info_Id, new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject response) {
                ProgressDialog.closeProgressDialog();
                if (response != null && !"null".equals(response.toString())) {
                    try {
                        Map<Object, Object> resultMap = JSONUtils.jsonObjectToHashMap(response);
                        if ("0".equals(resultMap.get("RetCode").toString())) {
                            onUIThreadListener.onResult(resultMap);
                        } else {
                            CodeUtils.analyzeCode(getContext(), resultMap);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getContext(), "网络不给力，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //   动态转发
    public void foward(String Publish_Info_Id, String infoUserId, String ROOT_PUBLISH_INFO_ID, String Content, final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
        // Publish_Info_Id, infoUserId, ROOT_PUBLISH_INFO_ID and Content go to the model's foward
        // in that order, unchanged and unchecked.
        getModel().foward(Publish_Info_Id, infoUserId, ROOT_PUBLISH_INFO_ID, Content, new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject response) {
                ProgressDialog.closeProgressDialog();
                if (response != null && !"null".equals(response.toString())) {
                    try {
                        Map<Object, Object> resultMap = JSONUtils.jsonObjectToHashMap(response);
                        if ("0".equals(resultMap.get("RetCode").toString())) {
                            onUIThreadListener.onResult(resultMap);
                        } else {
                            CodeUtils.analyzeCode(getContext(), resultMap);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getContext(), "网络不给力，请检查网络", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    //评论
    public void comment(String publishInfoId, String infoUserId, String commentType, int commentId, String publishContent,
                        String level, final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
        // commentId is passed unchanged to the model's commentContent. Only RetCode "0" reaches the
        // listener.
        getModel().commentContent(publishInfoId, infoUserId, commentType, commentId, publishContent,
                level, new IAsynHttp.OnHttpResultListener() {
                    @Override
                    public void onResult(JSONObject response) {
                        // As in the other list and action calls, the dialog is closed before the
                        // reply is examined, so no later branch needs to close it.
                        ProgressDialog.closeProgressDialog();
                        if (response != null && !"null".equals(response.toString())) {
                            try {
                                Map<Object, Object> resultMap = JSONUtils.jsonObjectToHashMap(response);
                                if ("0".equals(resultMap.get("RetCode").toString())) {
                                    onUIThreadListener.onResult(resultMap);
                                } else {
                                    CodeUtils.analyzeCode(getContext(), resultMap);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getContext(), "网络不给力，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //评论回复
    public void commentReply(String publishInfoId, String infoUserId, String commentType, String commentId, String publishContent,
                             String level, String commentUserId, final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
        // commentId and commentUserId are passed through as given, with no empty or null values
        // checked here.
        getModel().commentReply(publishInfoId, infoUserId, commentType, commentId, publishContent,
                level, commentUserId, new IAsynHttp.OnHttpResultListener() {
                    // Unlike comment, commentId arrives here as a String and commentUserId is
                    // added; the reply handling is the same.
                    @Override
                    public void onResult(JSONObject response) {
                        ProgressDialog.closeProgressDialog();
                        if (response != null && !"null".equals(response.toString())) {
                            try {
                                Map<Object, Object> resultMap = JSONUtils.jsonObjectToHashMap(response);
                                if ("0".equals(resultMap.get("RetCode").toString())) {
                                    onUIThreadListener.onResult(resultMap);
                                } else {
                                    CodeUtils.analyzeCode(getContext(), resultMap);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getContext(), "网络不给力，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    //点赞
    public void clickLike(String publishInfoId, final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
        // clickLike calls the model's like with only the post id; a RetCode other than "0" never
        // reaches the listener.
        getModel().like(publishInfoId, new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject response) {
                ProgressDialog.closeProgressDialog();
                if (response != null && !"null".equals(response.toString())) {
                    try {
                        Map<Object, Object> resultMap = JSONUtils.jsonObjectToHashMap(response);
                        if ("0".equals(resultMap.get("RetCode").toString())) {
                            onUIThreadListener.onResult(resultMap);
                        } else {
                            CodeUtils.analyzeCode(getContext(), resultMap);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getContext(), "网络不给力，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

//获取个人主页
    public void getUserHomePage(int pageIndex, int pageSize, int reqType, final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
        // reqType is forwarded alongside the paging values; what each value selects is decided by
        // the model.
        getModel().getUserHomePage(pageIndex, pageSize,reqType,new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject response) {
                ProgressDialog.closeProgressDialog();
                if (response != null && !"null".equals(response.toString())) {
                    try {
                        Map<Object, Object> resultMap = JSONUtils.jsonObjectToHashMap(response);
                        if ("0".equals(resultMap.get("RetCode").toString())) {
                            onUIThreadListener.onResult(resultMap);
                        } else {
                            CodeUtils.analyzeCode(getContext(), resultMap);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getContext(), "网络不给力，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    //他人主页
    public void getOtherHomePage(String ownerUserId, String ownerUserGuid, int pageIndex, int pageSize, int reqType, final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
        // ownerUserId and ownerUserGuid are forwarded with the paging values and reqType; neither
        // is checked for null or empty here.
        getModel().getOtherHomePage(ownerUserId, ownerUserGuid, pageIndex, pageSize, reqType, new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject response) {
                ProgressDialog.closeProgressDialog();
                if (response != null && !"null".equals(response.toString())) {
                    try {
                        Map<Object, Object> resultMap = JSONUtils.jsonObjectToHashMap(response);
                        // With RetCode 0 or "0" the whole page map goes to the listener; the
                        // caller reads the items out of it.
                        if ("0".equals(resultMap.get("RetCode").toString())) {
                            onUIThreadListener.onResult(resultMap);
                        } else {
                            CodeUtils.analyzeCode(getContext(), resultMap);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reached for a null reply or one whose text is "null"; the dialog was already
                    // closed at the top of the callback.
                    Toast.makeText(getContext(), "网络不给力，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
