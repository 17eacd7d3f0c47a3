/*
 * Runs a timed exam: it fetches a paper's questions, shows one question at a time, keeps the
 * user's answers on each Question, and submits a scored result. The network reply fills
 * mQuestions, with choice options reshuffled and answer letters remapped, starts the countdown,
 * and renders question 0 through setCurrentQuestionInfo. Navigation clicks first call
 * getBlanksUserAnswers, so that typed blank text is saved before mContent is rebuilt. A one-second
 * Handler loop lowers mDuration and charges each tick to the current question; at zero it submits
 * on its own. commit scores 10 points per correct question, posts the result, and on success
 * commitSuccess opens the result screen, broadcasts the score and closes this screen.
 */
package com.dralatro.readboyscan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.BarUtils;
import com.dralatro.dialog.AnswerCardDialog;
import com.dralatro.net.UrlConnect;
import com.dralatro.readboyscan.tools.TerminalInfo;
import com.dralatro.readboyscan.utils.StatusBarUtil;
import com.dralatro.readboyscan.utils.StatusbarColorUtils;
import com.dralatro.utils.Constant;
import com.dralatro.utils.LoadingView;
import com.dralatro.utils.Question;
import com.dralatro.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the toolbar, the navigation buttons and the option rows it
 * inflates, so every tap goes through onClick and is routed by view id.
 */
public class ExaminationTestActivity extends Activity implements View.OnClickListener {
    private static final String TAG = ExaminationTestActivity.class.getSimpleName();
    View mRoot;
    RelativeLayout mReloadLayout;
    RelativeLayout mNoRecord;
    RelativeLayout mExamCodeError;

    private WebView mWebView;

    TextView mName;
    TextView mCountdown;
    TextView mAllScore;
    TextView mCurrentAllQuestions;
    TextView mQuestionType;
    LinearLayout mContent;
    TextView mPre;
    TextView mNext;
    TextView mCommit;
    UrlConnect mUrlConnect;
    TerminalInfo mUserInfo;

    TextView mBtn;

    //Handler消息定义
    final int MSG_COUNTDOWN = 0x0001<<12;

    /**
     * The letters A to Z turn an option's position into its label and back: index 0 is "A", and
     * index 2 is "C". Answer strings, option tags and selections all use these letters.
     */
    final String[] OPTIONS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"};

    /**
     * Read from the "paperid" intent extra. It defaults to 0, and the same id is sent back in the
     * commit payload and the broadcast.
     */
    int mPaperId = 0;
    /**
     * Only used as an indexed list (clear, add, get, size), in the server's order.
     * mCurrentQuestion indexes into it.
     */
    Stack<Question> mQuestions = new Stack<>();
    /**
     * The total exam time in seconds, that is the server's minutes times 60. It stays 0 until
     * questions load, and back navigation uses that to skip the exit dialog.
     */
    int mTotalDuration = 0;

    /**
     * The seconds left. Elapsed time is always found as mTotalDuration - mDuration.
     */
    int mDuration = 0;
    int mRightPercent = 0;
    int mScore = 0;
    Handler mHandler;
    int mCurrentQuestion = 0;
    /**
     * Set on time-up, on commit, on finish and on destroy. Once it is true the countdown handler
     * stops rescheduling, and a commit click submits without the unanswered-questions prompt.
     */
    boolean mIsFinish = false;
    AnswerCardDialog mAnswerCardDialog;
    AlertDialog mShowNoticeDialog;
    ProgressDialog mProgressDialog;
    AlertDialog mExitDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Status bar setup makes the bar transparent with dark icons. The root is padded by the
        // bar height so content does not sit under it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination_test);

        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        StatusbarColorUtils.setStatusBarDarkIcon(this, true);

        mPaperId = getIntent().getIntExtra("paperid", 0);
        mUrlConnect = UrlConnect.getInstance(this);
        // The activity registers itself with the shared UrlConnect, and finish and onDestroy
        // remove it again.
        mUrlConnect.addActivity(this);
        mUserInfo = TerminalInfo.getInfo(this);
        mRoot = findViewById(R.id.root);
        mRoot.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);

        TextView bar = (TextView) findViewById(R.id.topbar_title);
        bar.setText("专题考试");

        mBtn = (TextView) findViewById(R.id.btn);
        mBtn.setText("答题卡");
        mBtn.setTextColor(Color.parseColor("#000000"));

        mReloadLayout = (RelativeLayout) findViewById(R.id.reload_layout);
        mNoRecord = (RelativeLayout) findViewById(R.id.norecord);
        mExamCodeError = (RelativeLayout) findViewById(R.id.examcode_error);
        mName = (TextView) findViewById(R.id.name);
        mCountdown = (TextView) findViewById(R.id.countdown);
        mAllScore = (TextView) findViewById(R.id.allscore);

        mCurrentAllQuestions = (TextView) findViewById(R.id.current_all_questions);
        mQuestionType = (TextView) findViewById(R.id.question_type);

        mContent = (LinearLayout) findViewById(R.id.content);

        mPre = (TextView) findViewById(R.id.pre);
        mNext = (TextView) findViewById(R.id.next);
        mCommit = (TextView) findViewById(R.id.commit);

        initWebView();

        // The request starts before mHandler is created. sendHandleMessage does nothing while
        // mHandler is null, so the countdown only starts if the reply arrives after this method
        // finishes.
        getExamQuestions();

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_COUNTDOWN:
                        // Each tick runs only while the exam is not finished. Reaching 0 marks it
                        // finished, saves the blanks on screen, and submits without asking.
                        if (mCountdown != null && !mIsFinish) {
                            mDuration -= 1;
                            if (mDuration == 0) {
                                //time up
                                mIsFinish = true;
                                if (mCurrentQuestion < mQuestions.size()) {
                                    getBlanksUserAnswers();
                                }
                                commit();
                            }

                            if (mCurrentQuestion < mQuestions.size()) {
                                // The second is charged to whichever question is on screen, so
                                // per-question durations add up as the user moves around.
                                mQuestions.get(mCurrentQuestion).mDuration += 1;
                            }
                            mCountdown.setText(getLeftTime(mDuration));

                            // The handler reschedules itself one second ahead; because of the
                            // mIsFinish check above, the loop ends after time-up or commit.
                            sendHandleMessage(MSG_COUNTDOWN);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Removes any pending copy of the message before posting, so there is at most one queued tick.
     * It posts nothing once mDuration is below 0 or before the handler exists.
     */
    private void sendHandleMessage(int msg) {
        if(null != mHandler && mDuration >= 0) {
            mHandler.removeMessages(msg);
            Message message = new Message();
            message.what = msg;
            mHandler.sendMessageDelayed(message, 1000);
        }
    }

    /**
     * A null base URL with inline HTML means the question body is shown in the page wrapper built
     * below.
     */
    private void initRichText(String data) {
        String text = getHtmlData(data);
        mWebView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
    }

    private String getHtmlData(String bodyHTML) {
        // The viewport meta disables user scaling, and the CSS stretches images to the view width
        // while keeping their aspect ratio. It also clears default margins.
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style></head><body>";
        String end = "</body></html>";
        return head + bodyHTML + end;
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.webview);
        //启用支持javascript
        WebSettings settings = mWebView.getSettings();
        // JavaScript is on because question HTML may run scripts; zoom is fully disabled to match
        // the fixed-scale viewport.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);//不支持放大缩小
        settings.setBuiltInZoomControls(false);//不使用内置缩放控件
        settings.setDisplayZoomControls(false);//不显示webview缩放按钮

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView v, String text, String message, JsResult obj) {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setMessage(message)
                        .setPositiveButton("确定", null);
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                obj.confirm();
                return true;
            }
        });
    }


    private void getExamQuestions() {

        // Shows the loading overlay and hides the no-record layout, so a retry from the reload
        // button starts from a clean state.
        LoadingView.ProcessView(this, mRoot, true);
        mNoRecord.setVisibility(View.GONE);
        mUrlConnect.getExamQuestions(mUserInfo.getAccess_token(), mPaperId, new UrlConnect.UrlListener() {

            @Override
            public void onTokenInValid() {
                // An expired token leaves the reload layout on screen, and
                // UrlConnect.tokenInValide takes care of the login flow.
                mReloadLayout.setVisibility(View.VISIBLE);
                LoadingView.ProcessView(ExaminationTestActivity.this, mRoot, false);
                Toast.makeText(ExaminationTestActivity.this, "登录时间太长了，请重新登录", Toast.LENGTH_SHORT).show();
                UrlConnect.tokenInValide(ExaminationTestActivity.this);
            }

            @Override
            public void onResult(Object ret) {
                LoadingView.ProcessView(ExaminationTestActivity.this, mRoot, false);
                mReloadLayout.setVisibility(View.GONE);
                // Earlier questions are dropped, so a reload replaces the paper instead of adding
                // to it.
                mQuestions.clear();

                try {
                    JSONObject json = (JSONObject) ret;
                    JSONObject data = json.optJSONObject("data");

                    String name = data.optString("name", "");
                    mName.setText(name);

                    int duration = data.optInt("duration", 0);
                    // The server gives minutes and the timer counts seconds. A duration of 30
                    // becomes 1800 seconds and shows as "30:00".
                    mTotalDuration = mDuration = duration * 60;
                    mCountdown.setText(getLeftTime(mDuration));
                    sendHandleMessage(MSG_COUNTDOWN);

                    JSONArray items = data.optJSONArray("questions");
                    if (null != items && items.length() > 0) {
                        for (int i = 0; i < items.length(); ++i) {
                            JSONObject object = items.optJSONObject(i);
                            //加一步：打乱选项的顺序逻辑
                            Log.i(TAG, " questionObject=" + object.toString());

                            // For type 1 (single choice) the options are shuffled, and the single
                            // answer letter is rewritten to point at the correct text's new
                            // position.
                            if (object.optInt("type") == 1) {
                                int choices = 0;

                                // Turns the answer letter into an option index. If no letter
                                // matches, choices stays 0 and the first option's text is taken as
                                // the correct one.
                                for (int j = 0; j < OPTIONS.length; j++) {
                                    String answer = object.optString("answer", "");
                                    if (answer.equals(OPTIONS[j])) {
                                        choices = j;
                                        break;
                                    }
                                }

                                JSONArray options = object.optJSONArray("options");

                                // The correct answer is remembered by its text, because positions
                                // change in the shuffle. For example, answer "C" with options
                                // [w,x,y,z] gives "y".
                                String realAnswer = options.optString(choices, "");
                                List<String> myOptions = new ArrayList<>();
                                for (int a = 0; a < options.length(); a++) {
                                    String item = options.optString(a, "");
                                    myOptions.add(item);
                                }

                                final List<String> myAfterOptions = myOptions; //随机化后的选项
                                // The shuffle works in place on myOptions, since myAfterOptions is
                                // the same list.
                                Collections.shuffle(myAfterOptions);

                                //获得新排列好后的选项 A B C D 的对应值
                                String realMyAnswer = "";
                                // The first shuffled option equal to the remembered text gives the
                                // new letter. For example, shuffling to [y,w,z,x] turns "C" into
                                // "A". If several options share that text, the earliest wins.
                                for (int d = 0; d < myAfterOptions.size(); d++) {
                                    String item = myAfterOptions.get(d);
                                    if (item.equals(realAnswer)) {
                                        realMyAnswer = OPTIONS[d];
                                        break;
                                    }
                                }

                                // The JSON object is changed before it is wrapped in Question, so
                                // the Question only ever sees the shuffled order and the remapped
                                // answer.
                                object.put("answer", realMyAnswer);


                                JSONArray options1 = new JSONArray();
                                for (String item : myAfterOptions) {
                                    options1.put(item);
                                }
                                //放入到 object里面
                                object.put("options", options1);
                            } else if ((object.optInt("type") == 2)) {
                                // For type 2 (multiple choice) the same remapping is done for a
                                // list of answer letters in "answers".
                                JSONArray answers = object.optJSONArray("answers");

                                List<Integer> realAnswers = new ArrayList<>(); //题库真实答案

                                //获得原题目中的选项的真实答案
                                for (int b = 0; b < answers.length(); b++) {
                                    for (int a = 0; a < OPTIONS.length; a++) {
                                        String answer = answers.optString(b);
                                        if (answer.equals(OPTIONS[a])) {
                                            realAnswers.add(a);
                                            break;
                                        }
                                    }
                                }

                                JSONArray options = object.optJSONArray("options");

                                //获得原题目中所有真实答案逻辑
                                List<String> rightAnswerTexts = new ArrayList<>();
                                // Correct answers are kept as option texts so they can be found
                                // again after the shuffle.
                                for (int c = 0; c < realAnswers.size(); c++) {
                                    int rightRealAnswer = realAnswers.get(c);
                                    String item = options.optString(rightRealAnswer, "");
                                    rightAnswerTexts.add(item);
                                }


                                List<String> myOptions = new ArrayList<>();
                                for (int a = 0; a < options.length(); a++) {
                                    String item = options.optString(a, "");
                                    myOptions.add(item);
                                }

                                final List<String> myAfterOptions = myOptions; //随机化后的选项
                                Collections.shuffle(myAfterOptions);


                                //新的与旧选项对应的选项逻辑
                                List<Integer> newAnswerIndex = new ArrayList<>();

                                //获得新选项中，所有的真实答案逻辑
                                for (int g = 0; g < myAfterOptions.size(); g++) {
                                    for (int e = 0; e < rightAnswerTexts.size(); e++) {
                                        String topicOptionText = myAfterOptions.get(g);
                                        String rightAnswers = rightAnswerTexts.get(e);

                                        //找到对应的A B C DE 即是对应新的选项的真实答案
                                        if (topicOptionText.equals(rightAnswers)) {
                                            newAnswerIndex.add(g); //此时对应值肯定在  最大值减1这个范围里面
                                            break;
                                        }
                                    }
                                }

                                //至此，我们已经找到了新选项中正确选项的对应位置值,接下来，只需要去answer赋值即可
                                //存储是 ABCDE... 那么我们要做得就是，把对应新选项的真实值对应的A B C D E
                                //找到位置对应关系的操作
                                JSONArray answers1 = new JSONArray();
                                // The new indices become letters. The example above ends as
                                // ["B","D"] and is stored back under "answers".
                                for (int f = 0; f < newAnswerIndex.size(); f++) {
                                    int index = newAnswerIndex.get(f);
                                    String realAnswer = OPTIONS[index];
                                    answers1.put(realAnswer);
                                }

                                object.put("answers", answers1);


                                JSONArray options1 = new JSONArray();
                                for (String item : myAfterOptions) {
                                    options1.put(item);
                                }
                                //放入到 object里面
                                object.put("options", options1);
                            }


                            Question question = new Question(object);
                            mQuestions.add(question);
                        }
                    }

                    // Every question is worth 10 points, so 9 questions show a total of 90.
                    mAllScore.setText(mQuestions.size() * 10 + "分");
                    mCurrentAllQuestions.setText("1/" + mQuestions.size());
                    mCurrentQuestion = 0;
                    // The answer card button only appears once a paper has loaded.
                    mBtn.setVisibility(View.VISIBLE); //答题卡显示

                    setCurrentQuestionInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {
                LoadingView.ProcessView(ExaminationTestActivity.this, mRoot, false);
                // These two server codes each show their own empty-state layout. Any other error
                // shows the reload layout and a toast with the error text.
                if (error.equals("7013")) {
                    mNoRecord.setVisibility(View.VISIBLE);
                    mReloadLayout.setVisibility(View.GONE);
                } else if(error.equals("7004")) {
                    mExamCodeError.setVisibility(View.VISIBLE);
                    mReloadLayout.setVisibility(View.GONE);
                } else {
                    mNoRecord.setVisibility(View.GONE);
                    mReloadLayout.setVisibility(View.VISIBLE);
                    ToastUtil.showToastMessage(ExaminationTestActivity.this, error);
                }
            }

        });
    }

    /**
     * Formats seconds as a zero-padded "mm:ss". For example, 65 gives "01:05" and 1800 gives
     * "30:00". Zero or negative values give "00:00", and minutes are not capped at two digits.
     */
    public String getLeftTime(int ss) {
        if (ss <= 0) {
            return "00:00";
        }

        int ff = ss / 60;
        //分钟
        String m = String.valueOf(ff);
        if (m.length() < 2) {
            m = "0" + m;
        }

        //秒数
        String s = String.valueOf(ss % 60);
        if (s.length() < 2) {
            s = "0" + s;
        }

        return m + ":" + s;
    }

    /**
     * Rebuilds the whole question area for mCurrentQuestion, and must be called after any index
     * change. Earlier rows are thrown away, so blank text has to be saved first by
     * getBlanksUserAnswers.
     */
    public void setCurrentQuestionInfo() {

        // Button state: Previous is off on the first question, and on the last question Next gives
        // way to Commit.
        if (mCurrentQuestion == 0) {
            //第一页
            mPre.setEnabled(false);
            mNext.setVisibility(View.VISIBLE);
            mCommit.setVisibility(View.GONE);
        } else if (mCurrentQuestion >= mQuestions.size() - 1) {
            mPre.setEnabled(true);
            mNext.setVisibility(View.GONE);
            //显示交卷
            mCommit.setVisibility(View.VISIBLE);
        } else {
            mPre.setEnabled(true);
            mNext.setVisibility(View.VISIBLE);
            mCommit.setVisibility(View.GONE);
        }

        initRichText(mQuestions.get(mCurrentQuestion).mDetail);

        mCurrentAllQuestions.setText((mCurrentQuestion + 1) + "/" + mQuestions.size());
        mQuestionType.setText(getQuestionType(mQuestions.get(mCurrentQuestion).mType));
        Question question = mQuestions.get(mCurrentQuestion);
        mContent.removeAllViews();
        if (question.mType == 1 || question.mType == 2) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // Each option row is tagged with its letter. onClick reads that tag back to learn
            // which option was pressed. The index wraps modulo 26.
            for (int i = 0; i < question.mOptions.size(); ++i) {
                View root = inflater.inflate(R.layout.examination_test_option_layout, null);
                View optionLayout = root.findViewById(R.id.option_layout);
                optionLayout.setOnClickListener(this);
                TextView option = (TextView) root.findViewById(R.id.option);
                option.setText(OPTIONS[i % OPTIONS.length]);
                optionLayout.setTag(OPTIONS[i % OPTIONS.length]);
                TextView content = (TextView) root.findViewById(R.id.option_content);
                content.setText(question.mOptions.get(i));
                // Single choice compares against one stored letter, while multiple choice checks
                // the set of selected letters.
                if (question.mType == 1) {
                    if (!TextUtils.isEmpty(question.mMyOption) && question.mMyOption.equals(OPTIONS[i % OPTIONS.length])) {
                        option.setBackgroundResource(R.drawable.examination_test_option_select_1);
                        option.setTextColor(Color.WHITE);
                    } else {
                        option.setBackgroundResource(R.drawable.examination_test_option_unselect_1);
                        option.setTextColor(getResources().getColor(R.color.icon_text_color));
                    }
                } else {
                    if (question.mMyOptions.contains(OPTIONS[i % OPTIONS.length])) {
                        option.setBackgroundResource(R.drawable.examination_test_option_select_1);
                        option.setTextColor(Color.WHITE);
                    } else {
                        option.setBackgroundResource(R.drawable.examination_test_option_unselect_1);
                        option.setTextColor(getResources().getColor(R.color.icon_text_color));
                    }
                }

                mContent.addView(root);
            }
        } else if (question.mType == 3) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // One row per expected blank, numbered from 1. Earlier text comes back only for
            // indices inside mMyBlanks.
            for (int i = 0; i < question.mBlanks.size(); ++i) {
                View root = inflater.inflate(R.layout.examination_test_blank_layout, null);
                TextView order = (TextView) root.findViewById(R.id.blank_order);
                order.setText((i + 1) + "");
                EditText blank = (EditText) root.findViewById(R.id.blank);
                if (null != question.mMyBlanks && question.mMyBlanks.length > i) {
                    if (!TextUtils.isEmpty(question.mMyBlanks[i])) {
                        blank.setText(question.mMyBlanks[i]);
                    }
                }
                mContent.addView(root);
            }
        } else if (question.mType == 4) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // True/false always has two rows. Tag 0 is the "wrong" row and tag 1 is the "correct"
            // row, and mMyJudge holds the chosen tag.
            for (int i = 0; i < 2; ++i) {
                View root = inflater.inflate(R.layout.examination_test_judge_layout, null);
                View layout = root.findViewById(R.id.judge_layout);
                layout.setOnClickListener(this);
                TextView content = (TextView) root.findViewById(R.id.judge_content);
                String mContentstr = i == 0 ? "错误" : "正确";
                layout.setTag(i);
                content.setText(mContentstr);
                ImageView image = (ImageView) root.findViewById(R.id.judge_icon);

                if (question.mMyJudge == i) {
                    image.setBackgroundResource(R.drawable.examination_test_judge_select);
                } else {
                    image.setBackgroundResource(R.drawable.examination_test_judge_unselect);
                }
                mContent.addView(root);
            }
        }
    }

    /**
     * Copies text from the blank fields on screen into the current question's mMyBlanks. It only
     * does this for type 3 and only for indices the array already has. It has to run while the
     * current question's rows are still in mContent.
     */
    private void getBlanksUserAnswers() {
        Question question = mQuestions.get(mCurrentQuestion);
        if (question.mType == 3) {
            for (int i = 0; i < mContent.getChildCount(); ++i) {
                View root = mContent.getChildAt(i);
                EditText blank = (EditText) root.findViewById(R.id.blank);
                if (null != question.mMyBlanks && question.mMyBlanks.length > i) {
                    question.mMyBlanks[i] = blank.getText().toString();
                }
            }
        }
    }

    public void showAnswerCard() {
        // The dialog is built once over the shared question list. Later calls refresh it so
        // answers made since then show.
        if (null == mAnswerCardDialog) {
            mAnswerCardDialog = new AnswerCardDialog(this, mQuestions);
        } else {
            mAnswerCardDialog.notifyDialog();
        }
        mAnswerCardDialog.show();
    }

    /**
     * Jumps to an index from the answer card. The index is clamped to the valid range, and blanks
     * are saved before the index changes.
     */
    public void goToQuestion(int index) {
        if (null != mAnswerCardDialog && mAnswerCardDialog.isShowing()) {
            mAnswerCardDialog.dismiss();
        }

        getBlanksUserAnswers();
        mCurrentQuestion = index;

        if (mCurrentQuestion < 0) {
            mCurrentQuestion = 0;
        } else if (mCurrentQuestion >= mQuestions.size()) {
            mCurrentQuestion = mQuestions.size() - 1;
        }
        setCurrentQuestionInfo();
    }

    private void showNoticeDialog(int number) {
        // The dialog is built once and reused. Only its message is updated with the new unanswered
        // count. Its button leads to the answer card.
        if (mShowNoticeDialog == null) {
            mShowNoticeDialog = new AlertDialog.Builder(this)
                    .setTitle("温馨提示").setMessage("还有" + number + "道题未完成!")
                    .setPositiveButton("继续答题", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mShowNoticeDialog.dismiss();
                            showAnswerCard();
                        }
                    })
                    .setCancelable(true).create();
        } else {
            mShowNoticeDialog.setMessage("还有" + number + "道题未完成!");
        }
        mShowNoticeDialog.show();
    }

    private void showExitDialog() {
        // The exit dialog cannot be cancelled. "Continue" only closes it, and "give up" ends the
        // exam without submitting.
        if (mExitDialog == null) {
            mExitDialog = new AlertDialog.Builder(this)
                    .setTitle("温馨提示").setMessage("正在答题中，是否放弃本次作答？")
                    .setPositiveButton("继续答题", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton("放弃答题", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setCancelable(false).create();
        }
        mExitDialog.show();
    }

    private void createProgressDialogTitle(String title) {
        // A fresh ProgressDialog is made whenever the previous one was dismissed, because
        // dismissProgressDialog sets the field to null.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setTitle(title);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is hidden on every click, so it does not stay open after leaving a
        // blank field.
        Constant.hideSoftInput(ExaminationTestActivity.this);
        switch (v.getId()) {
            case R.id.reload_btn:
                getExamQuestions();
                break;
            case R.id.toolbar_back: {
                // A positive total duration means a paper has loaded, so leaving asks for
                // confirmation. Before loading, it just closes.
                if (mTotalDuration > 0) {
                    showExitDialog();
                } else {
                    finish();
                }
            }
            break;
            case R.id.btn:
                getBlanksUserAnswers();
                showAnswerCard();
                break;
            case R.id.pre:
                getBlanksUserAnswers();
                mCurrentQuestion -= 1;
                if (mCurrentQuestion < 0) {
                    mCurrentQuestion = 0;
                }
                setCurrentQuestionInfo();
                break;
            case R.id.next:
                getBlanksUserAnswers();
                mCurrentQuestion += 1;
                if (mCurrentQuestion >= mQuestions.size()) {
                    mCurrentQuestion = mQuestions.size() - 1;
                }
                setCurrentQuestionInfo();
                break;
            // Saves the blanks, then counts the questions isAnswer reports as not done. After
            // time-up it submits right away. Otherwise, any unanswered question opens the notice
            // dialog instead of submitting.
            case R.id.commit: {
                getBlanksUserAnswers();
                int number = 0;
                for (int i = 0; i < mQuestions.size(); ++i) {
                    Question question = mQuestions.get(i);
                    if (!question.isAnswer()) {
                        number++;
                    }
                }

                if (mIsFinish) {
                    commit();
                } else {
                    if (number > 0) {
                        showNoticeDialog(number);
                    } else {
                        commit();
                    }
                }
            }
            break;
            case R.id.option_layout: {
                Question question = mQuestions.get(mCurrentQuestion);
                // Single choice replaces the stored letter, then repaints every row so that only
                // the row with the matching tag looks selected.
                if (question.mType == 1) {
                    String tag = (String) v.getTag();
                    question.mMyOption = tag;
                    for (int i = 0; i < mContent.getChildCount(); ++i) {
                        View root = mContent.getChildAt(i);
                        View layout = root.findViewById(R.id.option_layout);
                        TextView option = (TextView) root.findViewById(R.id.option);
                        String t = (String) layout.getTag();
                        if (!TextUtils.isEmpty(question.mMyOption) && question.mMyOption.equals(t)) {
                            option.setBackgroundResource(R.drawable.examination_test_option_select_1);
                            option.setTextColor(Color.WHITE);
                        } else {
                            option.setBackgroundResource(R.drawable.examination_test_option_unselect_1);
                            option.setTextColor(getResources().getColor(R.color.icon_text_color));
                        }
                    }
                } else {
                    // Multiple choice toggles the tapped letter in mMyOptions: a second tap
                    // deselects it. All rows are then repainted from the set.
                    String tag = (String) v.getTag();
                    if (question.mMyOptions.contains(tag)) {
                        question.mMyOptions.remove(tag);
                    } else {
                        question.mMyOptions.add(tag);
                    }

                    for (int i = 0; i < mContent.getChildCount(); ++i) {
                        View root = mContent.getChildAt(i);
                        View layout = root.findViewById(R.id.option_layout);
                        TextView option = (TextView) root.findViewById(R.id.option);
                        String t = (String) layout.getTag();
                        if (question.mMyOptions.contains(t)) {
                            option.setBackgroundResource(R.drawable.examination_test_option_select_1);
                            option.setTextColor(Color.WHITE);
                        } else {
                            option.setBackgroundResource(R.drawable.examination_test_option_unselect_1);
                            option.setTextColor(getResources().getColor(R.color.icon_text_color));
                        }
                    }
                }
            }
            break;
            case R.id.judge_layout: {
                Question question = mQuestions.get(mCurrentQuestion);
                // The tag is the 0 or 1 set while building the rows. Both rows are repainted so
                // that only the chosen one shows the selected icon.
                int index = (int) v.getTag();
                question.mMyJudge = index;

                for (int i = 0; i < mContent.getChildCount(); ++i) {
                    View root = mContent.getChildAt(i);
                    View layout = root.findViewById(R.id.judge_layout);
                    ImageView image = (ImageView) layout.findViewById(R.id.judge_icon);
                    int j = (int) layout.getTag();
                    if (question.mMyJudge == j) {
                        image.setBackgroundResource(R.drawable.examination_test_judge_select);
                    } else {
                        image.setBackgroundResource(R.drawable.examination_test_judge_unselect);
                    }
                }
            }
            break;
        }
    }

    private void commit() {

        // Returns without doing anything if the activity is no longer usable, for example when the
        // timer fires while it is closing.
        if (!Constant.isActivityValid(this)) {
            return;
        }

        if (null != mShowNoticeDialog && mShowNoticeDialog.isShowing()) {
            mShowNoticeDialog.dismiss();
        }
        if (null != mExitDialog && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
        }
        // Marked finished before scoring, so the countdown stops and later commit clicks skip the
        // unanswered prompt.
        mIsFinish = true;
        int correct = 0;
        for (int i = 0; i < mQuestions.size(); ++i) {
            boolean isRight = mQuestions.get(i).isRight();
            if (isRight == true) {
                correct++;
                Log.v("getExam", "getExam__index = " + i + "__isRight = " + correct + "__rightCount = " + correct + "__type = " + mQuestions.get(i).mType);
            } else {
                Log.v("getExam", "getExam__index = " + i + "_w__isRight = " + correct + "__rightCount = " + correct + "__type = " + mQuestions.get(i).mType);
            }
        }
        if (mQuestions.size() > 0) {
            // Integer percentage that rounds down. For example, 7 correct out of 9 gives 700 / 9 =
            // 77, and the score is 70. With no questions the percentage keeps its previous value.
            mRightPercent = (correct * 100) / mQuestions.size();
        }
        mScore = correct * 10;

        String params = getCommitData();
        createProgressDialogTitle("正在交卷，请稍后");
        // The submit is asynchronous. On a network error the progress dialog closes and the user
        // stays here, with mIsFinish already true.
        mUrlConnect.commit(mUserInfo.getAccess_token(), params, new UrlConnect.UrlListener() {

            @Override
            public void onTokenInValid() {
                dismissProgressDialog();
                Toast.makeText(ExaminationTestActivity.this, "登录时间太长了，请重新登录", Toast.LENGTH_SHORT).show();
                UrlConnect.tokenInValide(ExaminationTestActivity.this);
            }

            @Override
            public void onResult(Object ret) {
                dismissProgressDialog();
                commitSuccess();
            }

            @Override
            public void onError(String error) {
                dismissProgressDialog();
                ToastUtil.showToastMessage(ExaminationTestActivity.this, error);
            }
        });
    }

    public void commitSuccess() {
        Intent intent = new Intent(this, ExaminationResultActivity.class);
        intent.putExtra("examination_title", mName.getText().toString());
        intent.putExtra("examination_ratio", mRightPercent);
        // Time used is total minus remaining. For example, 1800 - 600 gives 1200 seconds.
        intent.putExtra("examination_time", mTotalDuration - mDuration);
        intent.putExtra("examination_score", mScore);
        intent.putExtra("paperid", mPaperId);
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        // Listeners in the same app learn the paper id and new score through a local broadcast
        // before this screen closes.
        Intent broadcast = new Intent("com.dralatro.examinationcommit");
        broadcast.putExtra("paperid", mPaperId);
        broadcast.putExtra("currentscore", mScore);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        finish();
    }

    /**
     * Builds the submit body: paper, user id from TerminalInfo, score, accuracy and elapsed
     * seconds. It adds one entry per question with its id, 1 or 0 for correct, and the seconds
     * spent on it. If a put throws, whatever was built so far is sent.
     */
    private String getCommitData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("paper_id", mPaperId);
            jsonObject.put("salesman_id", TerminalInfo.getInfo(this).getUid());
            jsonObject.put("score", mScore);
            jsonObject.put("accuracy", mRightPercent);
            jsonObject.put("duration", mTotalDuration - mDuration);

            JSONArray questions = new JSONArray();
            for (int i = 0; i < mQuestions.size(); ++i) {
                Question question = mQuestions.get(i);
                JSONObject object = new JSONObject();
                object.put("question_id", question.mId);
                object.put("is_right", question.isRight() ? 1 : 0);
                object.put("duration", question.mDuration);
                questions.put(object);
            }
            jsonObject.put("questions", questions);
            Log.v("getExam", "getExam__getCommitData__jsonObject = " + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onBackPressed() {
        // Hardware back follows the same rule as the toolbar back button.
        if (mTotalDuration > 0) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // The countdown is stopped and the activity unregistered here, because finish can be
        // called before onDestroy runs; onDestroy repeats the same cleanup.
        super.finish();
        mIsFinish = true;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_COUNTDOWN);
        }
        mUrlConnect.removeActivity(this);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUrlConnect.removeActivity(this);
        mIsFinish = true;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_COUNTDOWN);
        }
    }

    /**
     * Gives the label for types 1 to 4, each showing 10 points. Any other type gives an empty
     * string.
     */
    public String getQuestionType(int type) {
        if (type == 1) {
            return "单选题(10分)";
        } else if (type == 2) {
            return "多选题(10分)";
        } else if (type == 3) {
            return "填空题(10分)";
        } else if (type == 4) {
            return "判断题(10分)";
        }
        return "";
    }
}
