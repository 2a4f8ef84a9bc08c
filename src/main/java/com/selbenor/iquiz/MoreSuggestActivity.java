/*
 * Shows a two-tab feedback screen: one tab writes and sends a suggestion, and the other lists
 * earlier suggestions and their replies from the server, 40 to a page. A tab click sets type,
 * switchSubNav marks the selected tab, and viewChanged swaps the visible panel and nav buttons,
 * fetching the first page when nothing is loaded yet. send and getFeedbackList build parameters
 * with the session and device id and hand them to a NetUtil, whose reply comes back through
 * receiveSuccess or receiveFail and is told apart by its tag. The isLoading flag, currentPage and
 * the progress HUD are shared by both kinds of request and are released when a reply arrives.
 */
package com.selbenor.iquiz;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selbenor.iquiz.bean.SuggestResult;
import com.selbenor.iquiz.util.AppUtil;
import com.selbenor.iquiz.util.BitmapUtil;
import com.selbenor.iquiz.util.JsonUtil;
import com.selbenor.iquiz.util.NetReceiveDelegate;
import com.selbenor.iquiz.util.NetUtil;
import com.selbenor.iquiz.util.UserUtil;
import com.selbenor.iquiz.widget.ProgressHUD;
import com.selbenor.iquiz.widget.pulltorefresh.PullToRefreshBase;
import com.selbenor.iquiz.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class MoreSuggestActivity extends BaseActivity implements NetReceiveDelegate {
    private PullToRefreshListView listView;
    private MoreSuggestAdapter adapter;

    /**
     * The adapter holds this same list object, so it is only changed in place with clear and
     * addAll; assigning a new list here would leave the adapter showing the old one.
     */
    private List<SuggestResult> results = new ArrayList<SuggestResult>();
    /**
     * Filled from the server's totalCount; it decides both whether another page may be requested
     * and whether the adapter adds a trailing progress row.
     */
    private int totalCount = 0;
    /**
     * Used only in the load-more check: with totalCount 90 and currentPage 2, 90 > 80 allows page
     * 3, and on page 3, 90 > 120 stops paging.
     */
    private int pageCount = 40;
    /**
     * One-based page number; the scroll listener raises it before a request and receiveFail lowers
     * it again if that request fails.
     */
    private int currentPage = 1;

    private boolean isLoading = false;
    // the list request in flight
    private NetUtil listRequest;

    private RelativeLayout contentLayout;
    private Button tabEditButton;
    private Button tabListButton;
    private Button navBackButton;
    private Button navCancleButton;
    private Button navSendButton;
    private EditText emailET;
    private EditText contentET;
    private ScrollView scrollView;

    /**
     * Starts on the edit tab, which matches initView giving the content field focus.
     */
    private SuggestType type = SuggestType.SuggestType_Edit;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Set only when the tapped tab differs from the current one, so tapping the selected
            // tab changes nothing.
            boolean change = false;
            switch (v.getId()) {
                case R.id.btn_subnav_edit:
                    if (type != SuggestType.SuggestType_Edit) {
                        type = SuggestType.SuggestType_Edit;
                        contentET.setFocusable(true);
                        contentET.setFocusableInTouchMode(true);
                        contentET.requestFocus();
                        change = true;
                    }
                    break;
                case R.id.btn_subnav_list:
                    if (type != SuggestType.SuggestType_List) {
                        type = SuggestType.SuggestType_List;
                        change = true;
                    }
                    break;
                default:
                    break;
            }
            if (change) {
                switchSubNav();
                viewChanged();
                // Runs only after a real tab switch; toggleSoftInput flips the keyboard's current
                // state rather than always hiding it.
                InputMethodManager imm = (InputMethodManager) contentET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_suggest);

        // set title view background
        AppUtil.setTitleViewBackground(this);

        initView();
    }

    @SuppressWarnings("deprecation")
    private void initView() {

        int screenWidth = AppUtil.getSreenWidth(this);

        LinearLayout subNavLayout = (LinearLayout) findViewById(R.id.ll_sub_nav);
        ViewGroup.LayoutParams layoutParams = subNavLayout.getLayoutParams();
        // Keeps the sub-nav height at 81/638 of the screen width; with integer division a 720 px
        // screen gives 720 * 81 / 638 = 91 px.
        layoutParams.height = screenWidth * 81 / 638;
        subNavLayout.setLayoutParams(layoutParams);

        tabEditButton = (Button) findViewById(R.id.btn_subnav_edit);
        tabListButton = (Button) findViewById(R.id.btn_subnav_list);
        tabEditButton.setOnClickListener(clickListener);
        tabListButton.setOnClickListener(clickListener);

        contentLayout = (RelativeLayout) findViewById(R.id.rl_sug_content);

        scrollView = (ScrollView) findViewById(R.id.sv_sug);
        listView = (PullToRefreshListView) findViewById(R.id.lv_sug);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // A pull resets to the first page so receiveSuccess clears the old rows before
                // adding the new ones.
                currentPage = 1;

                getFeedbackList();
            }
        });

        emailET = (EditText) findViewById(R.id.et_email);
        contentET = (EditText) findViewById(R.id.et_content);

        navBackButton = (Button) findViewById(R.id.btn_back);
        navCancleButton = (Button) findViewById(R.id.btn_cancle);
        navSendButton = (Button) findViewById(R.id.btn_send);


        /*
        * correct button padding size according to real screen width
        * */
        int padding = AppUtil.dip2px(this, 30);
        // Each tab gets half of the width left after a 30 dp margin on both sides, and its left
        // padding centres 140 px of content; if dip2px returns 60 on a 720 px screen, each tab is
        // 300 px wide and padding is 80 px.
        int eachButtonLayoutWidth = (screenWidth - padding * 2) / 2;
        int insidePadding = (eachButtonLayoutWidth - 140) / 2;
        tabEditButton.setPadding(insidePadding, 0, 0, 0);
        tabListButton.setPadding(insidePadding, 0, 0, 0);


        adapter = new MoreSuggestAdapter(this, results);
        // The adapter and scroll listener go on the inner ListView returned by getRefreshableView;
        // the scroll listener drives paging.
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnScrollListener(scrollListener);

        // Only the tab selection is set here; viewChanged is not called, so the panels start with
        // the visibility the layout gives them.
        switchSubNav();

        // require focus
        contentET.setFocusable(true);
        contentET.setFocusableInTouchMode(true);
        contentET.requestFocus();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // set content layout background drawable
        Bitmap bitmap = BitmapUtil.createHeightRepeater(contentLayout.getHeight(), BitmapUtil.drawable2Bitmap(getResources().getDrawable(R.drawable.sug_mid_bg)));
        // This callback comes after layout, so contentLayout has a measured height to repeat the
        // tile to; when the helper returns null the existing background is kept.
        if (bitmap != null) {
            contentLayout.setBackgroundDrawable(BitmapUtil.bitmap2Drawable(bitmap));
        }
    }


    /**
     * Only updates the selected state of the two tabs; visibility is handled by viewChanged, and
     * both must be called after type changes.
     */
    private void switchSubNav() {
        if (type == SuggestType.SuggestType_Edit) {
            tabEditButton.setSelected(true);
            tabListButton.setSelected(false);
        } else if (type == SuggestType.SuggestType_List) {
            tabEditButton.setSelected(false);
            tabListButton.setSelected(true);
        }
    }

    private void viewChanged() {

        if (type == SuggestType.SuggestType_Edit) {
            scrollView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE, so both panels keep their layout space while hidden.
            listView.setVisibility(View.INVISIBLE);
            navBackButton.setVisibility(View.INVISIBLE);
            navCancleButton.setVisibility(View.VISIBLE);
            navSendButton.setVisibility(View.VISIBLE);
        } else if (type == SuggestType.SuggestType_List) {
            scrollView.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            navBackButton.setVisibility(View.VISIBLE);
            navCancleButton.setVisibility(View.INVISIBLE);
            navSendButton.setVisibility(View.INVISIBLE);

            // Fetches only the first time the list is shown; later tab switches reuse the rows
            // already in results.
            if (results.isEmpty()) {
                getFeedbackList();
            }
        }
    }

    public void back(View view) {
        finish();
    }

    /**
     * Takes a View, the signature an Android click handler needs.
     */
    public void send(View view) {
        String contentStr = contentET.getText().toString();
        // Content that is empty or only whitespace gets a dialog instead of a request; the email
        // field is not checked and may be blank.
        if ("".equals(contentStr.trim())) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("内容为空").setMessage("您的内容为空，请输入评论内容！").setPositiveButton("确定", null).create();
            alertDialog.show();
        } else if (!isLoading) {
            isLoading = true;

            mProgressHUD = ProgressHUD.show(this, "发送建议...", true, true, null);

            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            Map<String, String> params = new HashMap<String, String>();
            params.put("xfsession", UserUtil.getMySession(this));
            params.put("fb_email", URLEncoder.encode(emailET.getText().toString()));
            params.put("fb_content", URLEncoder.encode(contentStr.trim()));
            // A null device id is replaced by an empty string before encoding.
            params.put("fb_device_id", URLEncoder.encode(tm.getDeviceId() == null ? "" : tm.getDeviceId()));

            // Not stored in listRequest, so a pull-to-refresh never detaches a send in progress.
            NetUtil netUtil = new NetUtil();
            netUtil.setDelegate(this);
            netUtil.setTag(NetUtil.Net_Tag.SuggestSend);
            netUtil.addSuggest(params);
        }
    }

    private void getFeedbackList() {

        // isLoading is shared with send, so a list load is skipped while a suggestion is being
        // sent, and the other way round. A refresh replaces a later page in flight, whose reply
        // is then dropped.
        if (isLoading && currentPage == 1 && listRequest != null) {
            listRequest.delegate = null;
            isLoading = false;
        }
        if (!isLoading) {
            isLoading = true;

            mProgressHUD = ProgressHUD.show(this, "正在加载...", true, true, null);

            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            Map<String, String> params = new HashMap<String, String>();
            params.put("xfsession", UserUtil.getMySession(this));
            params.put("p", "" + currentPage);
            params.put("fb_device_id", URLEncoder.encode(tm.getDeviceId() == null ? "" : tm.getDeviceId()));

            // Kept in listRequest so a later refresh can detach this request's delegate.
            NetUtil netUtil = listRequest = new NetUtil();
            netUtil.setDelegate(this);
            netUtil.setTag(NetUtil.Net_Tag.SuggestResult);
            netUtil.suggestResult(params);
        }

    }

    @Override
    public void receiveSuccess(NetReceiveDelegate delegate, String result) {
        // The delegate passed back is the NetUtil that made the request; its tag says whether this
        // is a list or a send reply.
        final NetUtil req = (NetUtil) delegate;
        if (req.tag == NetUtil.Net_Tag.SuggestResult) {

            try {
                JSONObject jsonObject = new JSONObject(result);
                // Expects data.totalCount and data.feedbacks; a missing key throws and goes to the
                // catch below.
                totalCount = jsonObject.getJSONObject("data").getInt("totalCount");
                String json = jsonObject.getJSONObject("data").getString("feedbacks");

                Type type = new TypeToken<List<SuggestResult>>() {
                }.getType();
                List<SuggestResult> suggestResults = JsonUtil.json2Any(json, type);
                // A total of zero makes the adapter show one placeholder row instead of the list.
                if (totalCount == 0) {
                    empty = true;
                } else {
                    empty = false;
                }

                // The first page replaces the rows and later pages are appended, so page 2 after
                // 40 rows gives 80.
                if (currentPage == 1) {
                    results.clear();
                }

                results.addAll(suggestResults);

            } catch (Exception e) {
                e.printStackTrace();
                // receiveFail rolls the page back and releases the loading state; the return keeps
                // that release from running twice.
                receiveFail(delegate, e.toString());
                return;
            }

            adapter.notifyDataSetChanged();
        } else if (req.tag == NetUtil.Net_Tag.SuggestSend) {
            showToast("提交建议成功！");
            emailET.setText("");
            contentET.setText("");
            // After a successful send the screen moves to the list tab so the new suggestion can
            // be seen.
            type = SuggestType.SuggestType_List;
            switchSubNav();
            viewChanged();

            // isLoading must be cleared and the HUD dismissed before getFeedbackList, otherwise
            // its isLoading guard would skip the reload; the reload's own reply releases them.
            currentPage = 1;
            isLoading = false;
            mProgressHUD.dismiss();

            getFeedbackList();
            return;
        }

        // Runs for every other reply, so the loading flag, HUD and pull-to-refresh indicator are
        // always released after a response.
        isLoading = false;
        mProgressHUD.dismiss();
        // Also ends the pull-to-refresh indicator, which otherwise keeps spinning after a pull.
        listView.onRefreshComplete();
    }

    @Override
    public void receiveFail(NetReceiveDelegate delegate, String message) {
        NetUtil req = (NetUtil) delegate;
        if (req.tag == NetUtil.Net_Tag.SuggestResult) {
            // A failed later page is rolled back so the next scroll asks for the same page again;
            // page 1 is never lowered.
            if (currentPage != 1) {
                currentPage--;
            }
        }

        isLoading = false;
        mProgressHUD.dismiss();
        listView.onRefreshComplete();
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        private int scrollState;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            this.scrollState = scrollState;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Paging reacts only while the user drags or flings, not to onScroll calls made by
            // layout or data changes.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ||
                    scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                // load more data
                if (!isLoading &&
                        (firstVisibleItem + visibleItemCount) > (totalItemCount - 2) &&
                        totalCount > currentPage * pageCount) {
                    currentPage++;

                    getFeedbackList();
                }
            }

        }
    };


    /**
     * Set by receiveSuccess from totalCount and read by the adapter to switch to the placeholder
     * row.
     */
    private boolean empty = false;

    private class MoreSuggestAdapter extends BaseAdapter {

        private List<SuggestResult> result;
        private LayoutInflater inflater;

        private class MoreSuggestHolder {
            TextView suggestContent;
            TextView suggestTime;
            TextView replyContent;
            TextView noReply;
            TextView row;
        }

        public MoreSuggestAdapter(Context context, List<SuggestResult> result) {
            this.result = result;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // One placeholder row when empty; otherwise one extra progress row while fewer rows
            // than totalCount are loaded, e.g. 40 of 90 gives 41.
            return empty ? 1 : (result.size() < totalCount ? result.size() + 1 : result.size());
        }

        @Override
        public Object getItem(int position) {
            // The placeholder and the progress row have no data item, so they return null.
            return empty ? null : (result.size() > position ? result.get(position) : null);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View itemView, ViewGroup parent) {

            if (empty) {
                // The placeholder view is inflated fresh each time and never reused.
                itemView = inflater.inflate(R.layout.item_empty_suggest, null);
            } else {
                if (position < result.size()) {

                    MoreSuggestHolder myHolder;

                    // Only views tagged with a holder are reused; placeholder and progress views
                    // have no tag, so a fresh item view is inflated instead of binding into them.
                    if (itemView == null || itemView.getTag() == null) {
                        myHolder = new MoreSuggestHolder();

                        itemView = inflater.inflate(R.layout.item_suggest_result, null);

                        myHolder.suggestContent = (TextView) itemView.findViewById(R.id.tv_feedback_content);
                        myHolder.suggestTime = (TextView) itemView.findViewById(R.id.tv_time);
                        myHolder.replyContent = (TextView) itemView.findViewById(R.id.tv_reply_content);
                        myHolder.noReply = (TextView) itemView.findViewById(R.id.tv_no_reply);
                        myHolder.row = (TextView) itemView.findViewById(R.id.tv_row);

                        itemView.setTag(myHolder);
                    } else {
                        myHolder = (MoreSuggestHolder) itemView.getTag();
                    }

                    final SuggestResult item = result.get(position);

                    TextView suggestContent = myHolder.suggestContent;
                    TextView suggestTime = myHolder.suggestTime;
                    TextView replyContent = myHolder.replyContent;
                    TextView noReply = myHolder.noReply;
                    TextView row = myHolder.row;

                    suggestContent.setText(item.getFb_content() == null ? "" : item.getFb_content());

                    String dateStr;
                    if (item.getFb_add_time() == null) {
                        dateStr = "";
                    }else {
                        dateStr= item.getFb_add_time();
                    }
                    SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
                    // fb_add_time holds seconds since the epoch, multiplied by 1000 for Date;
                    // "86400" formats as 1970-01-02 in UTC.
                    String time = dateStr.isEmpty() ? "" : fm.format(new Date(Long.valueOf(dateStr) * 1000));
                    if (time == null) {
                        time = "";
                    }
                    suggestTime.setText(time);

                    // Rows are numbered from one: position 0 shows "1.".
                    row.setText(position + 1 + ".");

                    // A reply is shown only when fb_is_reply is exactly "1"; otherwise the
                    // no-reply label shows and the reply text collapses with GONE.
                    if ("1".equals(item.getFb_is_reply())) {
                        noReply.setVisibility(View.INVISIBLE);
                        replyContent.setVisibility(View.VISIBLE);
                        replyContent.setText(item.getFb_reply() == null ? "" : item.getFb_reply());
                    } else {
                        noReply.setVisibility(View.VISIBLE);
                        replyContent.setVisibility(View.GONE);
                    }

                } else {
                    // Position equal to the number of loaded rows is the progress row shown while
                    // more pages remain.
                    itemView = inflater.inflate(R.layout.inflate_end_list_progress, null);
                }
            }

            return itemView;

        }
    }

    /**
     * The two tabs: writing a suggestion and listing earlier ones.
     */
    private enum SuggestType {
        SuggestType_Edit,
        SuggestType_List
    }
}
