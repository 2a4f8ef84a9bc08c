/*
 * Sends HTTP requests to the app's Mobile endpoints and reports the outcome through a
 * NetReceiveDelegate. Each public method picks a fixed URL, some first add appcode, devicetype and
 * version parameters to the caller's map, and every one ends in connect, which runs HttpUtil.doGet
 * or doPost on an AsyncTask. On the main thread the reply is DES-decrypted unless
 * StaticValue.NOCRYPT is nonzero, then passed to receiveSuccess. A null or empty reply, or any
 * exception, goes to receiveFail. The delegate field is read only when the result arrives.
 */
package com.selbenor.iquiz.util;

import android.os.AsyncTask;

import java.util.Map;

public class NetUtil implements NetReceiveDelegate {

    /**
     * When this is null, results and failures are dropped without notice.
     */
    public NetReceiveDelegate delegate;
    /**
     * The callbacks receive NetUtil itself as their first argument, which lets a receiver read
     * this tag to tell requests apart.
     */
    public Net_Tag tag;
    
    public enum Net_Tag{
    	QuizResult,
    	QuizCommentList,
    	QuizAddComment,
    	QuizVotePrecision_Agree,
    	QuizVotePrecision_Disagree,
    	SuggestSend,
    	SuggestResult,
    	GetUserProfile,
        SaveUser,
    }

    /**
     * Writes into the caller's map in place, overwriting any entries already under these keys, so
     * the map must accept put.
     */
    private void appendAPPSubfix(Map<String, String> params) {
        params.put("appcode", "quiz");
        params.put("devicetype", StaticValue.DEVICE_TYPE);
        params.put("v", "1.5");
    }
    /**
     * 注册用户设备
     * @param params 传入需要上传数据map
     */
    public void regUtil(Map<String, String> params){
        // This request and the other three profile and unbind calls above getAppList send the
        // caller's parameters without the app suffix.
        String url = "http://app.example/Mobile//UserDevice/regUserDevice";
        connect(url, params);
    }
    /**
     * 获得用户信息
     * @param params 传入参数params
     */
    public void getUserProfile(Map<String, String> params){
    	String userProfileUrl = "http://app.example/Mobile//User/getMyProfile";
    	connect(userProfileUrl, params);
    }
    
    /**
     * 修改SNS信息
     * @param params 传入参数params
     */
    public void updateUserSNSProfile(Map<String, String> params){
    	String userProfileUrl = "http://app.example/Mobile//User/updateSNSProfile";
    	// This call and addComment are the only ones sent as POST.
    	connect(userProfileUrl, params, "POST");
    }
    
    /**
     * 注销
     * @param params 传入参数params
     */
    public void exitLogin(Map<String, String> params){
    	String exitUrl = "http://app.example/Mobile//User/unbind";
    	connect(exitUrl, params);
    }
    
    /**
     * 获得应用推荐列表信息
     * @param params 传入参数params
     */
    public void getAppList(Map<String, String> params){
    	String appGetUrl = "http://app.example/Mobile//RecommendApp/index";
    	appendAPPSubfix(params);
    	connect(appGetUrl, params);
    }
    
    /**
     * 应用下载次数加一
     * @param params 传入参数params
     */
    public void addAppDownloadCount(Map<String, String> params){
    	String appDownloadCountUrl = "http://app.example/Mobile//AppRecommend/addAppDownCount";
    	appendAPPSubfix(params);
    	connect(appDownloadCountUrl, params);
    }
    
    /**
     * 保存用户信息
     * @param params 传入参数params
     */
    public void saveUser(Map<String, String> params){
    	String userUrl = "http://app.example/Mobile//User/modifyUserInfo";
    	appendAPPSubfix(params);
    	connect(userUrl, params);
    }
    
    /**
     * 获得问答列表
     * @param params 传入参数params
     */
    public void getQuizList(Map<String, String> params){
    	String quizListUrl = "http://app.example/Mobile//Quiz/quizList";
    	appendAPPSubfix(params);
    	connect(quizListUrl, params);
    }
    
    /**
     * 获得问答信息
     * @param params 传入参数params
     */
    public void getQuizQuestions(Map<String, String> params){
    	String quizQuestionsUrl = "http://app.example/Mobile//Quiz/quizQuestion";
    	appendAPPSubfix(params);
    	connect(quizQuestionsUrl, params);
    }
    
    /**
     * 获得问答结果
     * @param params 传入参数params
     */
    public void getQuizResult(Map<String, String> params){
    	String quizResultUrl = "http://app.example/Mobile//Quiz/result";
    	appendAPPSubfix(params);
    	connect(quizResultUrl, params);
    }
    
    /**
     * 对quiz结果表示赞同反对
     * @param params 传入参数params
     */
    public void voteForQuizPrecision(Map<String, String> params){
    	String voteUrl = "http://app.example/Mobile//Quiz/voteForPrecision";
    	appendAPPSubfix(params);
    	connect(voteUrl, params);
    }
    
    /**
     * 获得Teaser列表
     * @param params 传入参数params
     */
    public void getTeaserList(Map<String, String> params){
    	String quizListUrl = "http://app.example/Mobile//Teaser/teaserList";
    	appendAPPSubfix(params);
    	connect(quizListUrl, params);
    }
    
    /**
     * 增加Teaser参与人数
     * @param params 传入参数params
     */
    public void teaserUserJoinCount(Map<String, String> params){
    	String quizListUrl = "http://app.example/Mobile//Teaser/addTeaserJoinCount";
    	appendAPPSubfix(params);
    	connect(quizListUrl, params);
    }
    
    /**
     * 增加评论
     * @param params 传入参数
     */
    public void addComment(Map<String, String> params){
    	String addCommentUrl = "http://app.example/Mobile//Article/addComment";
    	appendAPPSubfix(params);
    	connect(addCommentUrl, params,"POST");
    }
    
    /**
     * 获取quiz的评论列表
     * @param params 传入参数params
     */
    public void commentList(Map<String, String> params){
    	String commentListUrl = "http://app.example/Mobile//Article/commentList";
    	appendAPPSubfix(params);
    	connect(commentListUrl, params);
    }
    
    
    
    /**
     * 增加建议
     * @param params 传入参数params
     */
    public void addSuggest(Map<String, String> params){
    	String suggestUrl = "http://app.example/Mobile//Feedback/addFeedBack";
    	appendAPPSubfix(params);
    	connect(suggestUrl, params);
    }
    
    /**
     * 获取建议
     * @param params 传入参数params
     */
    public void suggestResult(Map<String, String> params){
    	String suggestUrl = "http://app.example/Mobile//Feedback/feedBackList";
    	appendAPPSubfix(params);
    	connect(suggestUrl, params);
    }
    
    
    /**
     * 获得用户个人信息
     * @param params 传入参数params
     */
    public void getUserInfo(Map<String, String> params){
    	String userInfoUrl = "http://app.example/Mobile//User/getMyProfile";
    	appendAPPSubfix(params);
    	connect(userInfoUrl, params);
    }
    
    /**
     * 修改用户个人信息
     * @param params 传入参数params
     */
    public void modifyUserInfo(Map<String, String> params){
    	String userInfoUrl = "http://app.example/Mobile//User/modifyUserInfo";
    	appendAPPSubfix(params);
    	connect(userInfoUrl, params);
    }
    
    /**
     * Requests default to GET.
     */
    private void connect(String url, Map<String, String> params){
    	connect(url, params, "GET");
    }
    
    /**
     * The map is read later on the worker thread, so changing it after the call can race with the
     * request.
     */
    private void connect(final String url, final Map<String, String> params, final String method) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... param) {
                String ret;
                try {
                	// Only the exact string "POST" selects doPost; any other value falls through
                	// to GET.
                	if("POST".equals(method)){
                		ret = HttpUtil.doPost(url, params);
                	}else{
                		ret = HttpUtil.doGet(url, params);
                	}
                	
                    // An empty reply, a null reply and a thrown exception all end in null, which
                    // onPostExecute reports as "error".
                    if (!"".equals(ret)) {
                        return ret;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }


            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        // NOCRYPT equal to 0 means the server body is encrypted and must be
                        // decrypted before use.
                        if(StaticValue.NOCRYPT == 0)
                        {
                            DES des = new DES();
                            result = des.decrypt(result);
                        }
                        
                        if (delegate != null) {
                            delegate.receiveSuccess(NetUtil.this, result);
                        }
                    } catch (Exception e) {
                    	e.printStackTrace();
                        if (delegate != null) {
                            delegate.receiveFail(NetUtil.this, "des crypt error!");
                        }
                    }

                } else {
                    if (delegate != null) {
                        delegate.receiveFail(NetUtil.this, "error");
                    }
                }
            }
        }.execute();
    }

    /**
     * Empty bodies; connect reports to the delegate field, never to these methods.
     */
    @Override
    public void receiveSuccess(NetReceiveDelegate delegate, String result) {
    }

    @Override
    public void receiveFail(NetReceiveDelegate delegate, String info) {
    }

    public NetReceiveDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(NetReceiveDelegate delegate) {
        this.delegate = delegate;
    }
    
    public Net_Tag getTag() {
        return tag;
    }

    public void setTag(Net_Tag tag) {
        this.tag = tag;
    }
}
