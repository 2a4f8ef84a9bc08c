/*
 * Drives QuizDetailActivity through whole quizzes by playing the part of its web page. open starts
 * the activity with a QuizDesc from quiz.json. view reads each setView call the activity loads
 * into the WebView, completes it through the JavascriptBridge and sends a resize, while tap
 * reports an option selection. The tests cover the three quiz types seen in the result intent
 * (type 1 takes the result most answers point to, type 2 sums scores, type 3 follows branches),
 * going back by button or back key, and finishing into QuizResultActivity.
 */
package com.selbenor.iquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.selbenor.iquiz.bean.QuizDesc;
import com.selbenor.iquiz.jsb.JavascriptBridge;
import com.selbenor.iquiz.util.JsonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.CountDownLatch;

import backend.Backend;

public class QuizDetailActivityTest extends AppTestBase {
    private QuizDetailActivity activity;
    private WebView webView;
    /** the one interface the page talks through */
    private JavascriptBridge bridge;
    /**
     * Ids for calls the page makes. Each bridge call pre-increments this counter, so every id is
     * new within a test and the wait in view can match the answer to its own resize.
     */
    private int pageCallId = 100;

    /** Opens a quiz as the list does: its QuizDesc (from the list's data, quiz.json) in the intent; then the page finishes loading. */
    private JSONObject open(String aqId) throws Exception {
        // If no quiz in quiz.json has this aq_id, desc stays null and the title assertion below
        // throws.
        QuizDesc desc = null;
        for (JsonElement q : Backend.data("quiz.json").getAsJsonArray("quizzes")) {
            if (aqId.equals(q.getAsJsonObject().get("aq_id").getAsString())) {
                desc = JsonUtil.json2Obj(q.toString(), QuizDesc.class);
            }
        }
        Intent intent = new Intent(context, QuizDetailActivity.class).putExtra("quizDesc", desc);
        activity = Robolectric.buildActivity(QuizDetailActivity.class, intent).setup().get();
        assertEquals(desc.getA_title(), ((TextView) activity.findViewById(R.id.tv_quiz_title)).getText().toString());
        webView = (WebView) activity.findViewById(R.id.wv_quiz_content);
        assertEquals("file:///android_asset/quizdetail.html", shadowOf(webView).getLastLoadedUrl());
        bridge = (JavascriptBridge) shadowOf(webView).getJavascriptInterface("JavascriptBridge");
        // onPageFinished is fired by hand here; view() then waits for the first setView call to
        // reach the WebView.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/quizdetail.html");
        return view();
    }

    /** Waits for the activity to call the page's setView, then plays the page: answers it and asks for a resize. */
    private JSONObject view() throws Exception {
        // The loaded URL has the form javascript:jsb._require("setView",{...},id). The JSON is cut
        // from the first '{' to the last '}', and the id from after the last comma up to the
        // closing parenthesis. For example, ...,{"a":1},7) gives id 7.
        waitFor(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:jsb._require(\"setView\","));
        String url = shadowOf(webView).getLastLoadedUrl();
        JSONObject params = new JSONObject(url.substring(url.indexOf('{'), url.lastIndexOf('}') + 1));
        // Completes the activity's setView call with a success reply under the id the activity
        // sent.
        bridge.complete(Integer.parseInt(url.substring(url.lastIndexOf(',') + 1, url.length() - 1)), "{\"ret\":\"success\"}");
        // After this resize to 300, the first test expects a WebView height of 900. The wait below
        // passes once the activity answers this very call id.
        bridge.call("resize", "{\"height\":300}", ++pageCallId);
        waitFor(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:jsb._answer(" + pageCallId + ","));
        return params;
    }

    /** Taps an option on the page. */
    private void tap(String aqqoId) {
        // The option id is concatenated straight into the JSON, so it must not contain quotes.
        bridge.call("optionselected", "{\"aqqo_id\":\"" + aqqoId + "\"}", ++pageCallId);
    }

    private Intent result() throws Exception {
        // Waits until the activity is finishing, then checks that the next started activity is
        // QuizResultActivity.
        waitFor(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuizResultActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String question(JSONObject view) throws Exception {
        return view.getJSONObject("quizquestion").getString("aqq_id");
    }

    private static String marked(JSONObject view) throws Exception {
        // Returns null when setView carried no selectedoptions, meaning the question has no kept
        // answer.
        return view.has("selectedoptions") ? view.getJSONObject("selectedoptions").getString("aqqo_id") : null;
    }

    @Test
    public void trendQuizOpensTheResultMostAnswersPointedTo() throws Exception {
        JSONObject v = open("1");
        assertEquals("周末你更想怎么过？", v.getJSONObject("quizquestion").getString("aqq_content"));
        assertEquals("http://img.example/opt/1.png", v.getJSONArray("quizquestionoptions").getJSONObject(0).getString("aqqo_img"));
        assertEquals(1, v.getInt("currentseq"));
        assertEquals(3, v.getInt("totalcount"));
        // Progress is currentseq over totalcount as a percentage: 1 of 3 gives 33.33, and question
        // 3 of 3 in the score quiz gives 100.
        assertEquals(100.0 / 3, v.getDouble("progress"), 0.01);
        assertEquals(900, webView.getLayoutParams().height);
        // The previous button is hidden on the first question and shown from the second.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_pre_question).getVisibility());
        // Each trailing note names the result the option points to. Result 12 gets two of the
        // three answers, so it is the aqqo_aqr_id handed on.
        tap("112"); // -> 12
        v = view();
        assertEquals("12", question(v));
        assertEquals(2, v.getInt("currentseq"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_pre_question).getVisibility());
        tap("121"); // -> 11
        assertEquals("13", question(view()));
        tap("132"); // -> 12
        Intent next = result();
        assertEquals("1", next.getStringExtra("type"));
        assertEquals("12", next.getStringExtra("aqqo_aqr_id"));
        assertEquals("1", ((QuizDesc) next.getSerializableExtra("quizDesc")).getAq_id());
    }

    @Test
    public void scoreQuizSendsTheSummedScore() throws Exception {
        // The chosen options score 5, 2 and 1, which sum to 8, the score extra checked below.
        assertEquals("21", question(open("2")));
        tap("212"); // 5
        assertEquals("22", question(view()));
        tap("222"); // 2
        JSONObject v = view();
        assertEquals("23", question(v));
        assertEquals(100.0, v.getDouble("progress"), 0.01);
        tap("231"); // 1
        Intent next = result();
        assertEquals("2", next.getStringExtra("type"));
        assertEquals("8", next.getStringExtra("score"));
    }

    @Test
    public void branchingQuizFollowsEachOptionUntilOneEndsIt() throws Exception {
        JSONObject v = open("3");
        assertEquals("31", question(v));
        // A branching quiz reports progress -1 rather than a percentage.
        assertEquals(-1.0, v.getDouble("progress"), 0);
        tap("311");
        assertEquals("32", question(view()));
        // The path 31, 32, 34 follows each chosen option, and 342 ends the quiz with result 33.
        tap("322");
        assertEquals("34", question(view()));
        tap("342");
        Intent next = result();
        assertEquals("3", next.getStringExtra("type"));
        assertEquals("33", next.getStringExtra("aqqo_aqr_id"));
    }

    @Test
    public void goingBackShowsTheEarlierAnswerAndForgetsTheLaterOnes() throws Exception {
        open("2");
        tap("212"); // 5
        view();
        // back while question 23 is on its way (held behind a task of the test's) is ignored
        CountDownLatch held = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
            }
        });
        tap("223"); // 5
        waitFor(() -> true);
        activity.findViewById(R.id.btn_pre_question).performClick();
        // After release, question 23 (currentseq 3) still arrives, which shows that the earlier
        // click had no effect.
        held.countDown();
        assertEquals(3, view().getInt("currentseq"));
        activity.findViewById(R.id.btn_pre_question).performClick();
        JSONObject v = view();
        assertEquals("22", question(v));
        assertEquals("223", marked(v));
        // true means the back key was consumed to step back a question instead of leaving the
        // screen.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        v = view();
        assertEquals("21", question(v));
        assertEquals("212", marked(v));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_pre_question).getVisibility());
        // Choosing a different option on 21 drops the later kept answers, so 22 shows no mark. The
        // final score is 0 + 0 + 1 = 1.
        tap("211"); // 0
        v = view();
        assertEquals(null, marked(v));
        tap("221"); // 0
        view();
        tap("231"); // 1: only the answers kept count
        assertEquals("1", result().getStringExtra("score"));
    }

    @Test
    public void goingBackInABranchingQuizTakesTheOtherBranch() throws Exception {
        open("3");
        tap("311");
        view();
        tap("322");
        assertEquals("34", question(view()));
        // Back from 34 returns to 32 with 322 still marked.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        JSONObject v = view();
        assertEquals("32", question(v));
        assertEquals("322", marked(v));
        activity.findViewById(R.id.btn_pre_question).performClick();
        v = view();
        assertEquals("31", question(v));
        assertEquals("311", marked(v));
        // Choosing 312 instead leads to 33 with no mark, and 331 ends the quiz with result 32.
        tap("312");
        v = view();
        assertEquals("33", question(v));
        assertEquals(null, marked(v));
        tap("331");
        assertEquals("32", result().getStringExtra("aqqo_aqr_id"));
        // back on the first question leaves the screen
        open("3");
        // On the first question the back key is not consumed, so the down and up events finish the
        // activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
