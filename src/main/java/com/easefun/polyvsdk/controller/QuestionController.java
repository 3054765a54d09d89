/*
 * Manages the quiz questions shown during playback of a PolyvVideoView. prepareQuestions or
 * loadQuestions builds pendingQuestions from the local question database, falling back to up to
 * three server fetches, and drops questions already stored in the answer database.
 * scheduleNextQuestion compares the head of that list with the playback position: when the
 * question's time is reached, it pauses the video and posts the question to listeners; before
 * then, it arms a TimerTask that re-runs the check on the main thread. submitAnswer,
 * handleWrongAnswer and completeQuestion act on that same head question, recording an answer
 * status, seeking, resuming and popping it when done.
 */
package com.easefun.polyvsdk.controller;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.easefun.polyvsdk.PolyvQOSAnalytics;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.QuestionVO;
import com.easefun.polyvsdk.database.answer.QuestionAnswerDatabaseService;
import com.easefun.polyvsdk.database.question.QuestionDatabaseService;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.log.PolyvLogFile;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.listener.IPolyvOnQuestionAnswerTipsListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnQuestionOutListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnQuestionOutListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2;
import com.easefun.polyvsdk.vo.PolyvQuestionAnswerVO;
import com.easefun.polyvsdk.vo.PolyvQuestionVO;
import com.easefun.polyvsdk.vo.PolyvVideoVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * One controller serves one PolyvVideoView, and its working state is the head of pendingQuestions,
 * which every answer method treats as the question now on screen.
 */
public class QuestionController {
    private static final String logTag = QuestionController.class.getSimpleName();

    private PolyvVideoView videoView;
    private IPolyvOnQuestionOutListener questionOutListener = null;
    private IPolyvOnQuestionOutListener2 questionOutListener2 = null;
    private IPolyvOnQuestionAnswerTipsListener answerTipsListener = null;
    private IPolyvOnVideoPlayErrorListener playErrorListener = null;
    private IPolyvOnVideoPlayErrorListener2 playErrorListener2 = null;
    /**
     * Gates loadQuestions, prepareQuestions and scheduleNextQuestion; while false, no questions
     * are loaded or shown.
     */
    private boolean interactiveEnabled = false;//互动视频开关
    /**
     * Passed to deleteOverdueQuestion in prepareQuestions. If all three are zero, the question
     * database is not read, so questions are always fetched from the server. The defaults (0, 1,
     * 0) keep the cleanup and the read enabled.
     */
    private int overdueTime1 = 0;
    private int overdueTime2 = 1;
    private int overdueTime3 = 0;
    /**
     * Handed to the answer database before reading past answers. In prepareQuestions, all zeros
     * skip that read, so every question stays pending. The defaults are (0, 7, 0).
     */
    private int answerTime1 = 0;
    private int answerTime2 = 7;
    private int answerTime3 = 0;
    /**
     * Index 0 is always the next question to show and the one the answer methods act on; null
     * means nothing is loaded, and every method checks for it.
     */
    private List<PolyvQuestionVO> pendingQuestions = null;//未回答的题目列表
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Bound to the main looper so that timer-thread work and listener callbacks run on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public QuestionController(PolyvVideoView videoView) {
        this.videoView = videoView;
    }

    public void clearQuestions() {
        pendingQuestions = null;
    }

    /**
     * Rebuilds the pending list from the database alone, with no server fetch and no overdue
     * cleanup. When interaction is off or the video is not interactive, it returns and leaves the
     * current list as it is.
     */
    public void loadQuestions(PolyvVideoVO videoVO) {
        if (videoVO == null || !interactiveEnabled || !videoVO.isInteractiveVideo()) {
            return;
        }

        QuestionDatabaseService questionDBService = PolyvSDKClient.getInstance().getQuestionDBService();
        List<PolyvQuestionVO> questions = questionDBService.listQuestion(videoVO.getVid());// 获取所有题目

        QuestionAnswerDatabaseService questionAnswerDBService = PolyvSDKClient.getInstance().getQuestionAnswerDBService();
        // Set before getQuestionAnswers so that the query uses this controller's window; unlike
        // prepareQuestions, it is passed even when all three are zero.
        questionAnswerDBService.setAnswerTimes(answerTime1, answerTime2, answerTime3);
        List<PolyvQuestionAnswerVO> questionAnswers = questionAnswerDBService.getQuestionAnswers(videoVO.getVid());

        List<PolyvQuestionVO> listQuestion = new ArrayList<>();
        // Keeps the database order and drops any question whose examId has an answer record; for
        // example, questions A, B, C with an answer for B give [A, C].
        for (PolyvQuestionVO questionVO : questions) {
            boolean isAnswered = false;
            for (PolyvQuestionAnswerVO questionAnswerVO : questionAnswers) {
                if (questionVO.getExamId().equals(questionAnswerVO.getExamId())) {
                    isAnswered = true;
                    break;
                }
            }
            if (!isAnswered) {
                listQuestion.add(questionVO);
            }
        }
        pendingQuestions = listQuestion;
    }

    /**
     * Returns false only for a null videoVO or a failed server fetch. It returns true without
     * touching the list when interaction is off or the video is not interactive.
     */
    public boolean prepareQuestions(String sessionId, PolyvVideoVO videoVO) {
        if (videoVO == null) {
            return false;
        }

        if (interactiveEnabled && videoVO.isInteractiveVideo()) {
            // 从数据库加载题目
            QuestionDatabaseService questionDBService = PolyvSDKClient.getInstance().getQuestionDBService();
            List<PolyvQuestionVO> questions = null;
            // Expired rows are deleted before listing, so stale questions are not reused; an empty
            // result then triggers a fresh server fetch.
            if (overdueTime1 > 0 || overdueTime2 > 0 || overdueTime3 > 0) {
                questionDBService.deleteOverdueQuestion(overdueTime1, overdueTime2, overdueTime3);// 删除已过期的题目记录
                questions = questionDBService.listQuestion(videoVO.getVid());// 获取所有题目
            } else {
                questions = new ArrayList<>(0);
            }
            if (questions.isEmpty()) {
                // 从服务器获取所有题目
                ArrayList<String> requestLogs = new ArrayList<>();
                ArrayList<String> responseLogs = new ArrayList<>();
                questions = fetchQuestions(videoVO.getVid(), requestLogs, responseLogs);
                // If every fetch attempt failed, it reports a QOS error and error code 30012,
                // hides the buffering view and returns false, leaving pendingQuestions unchanged.
                if (questions == null) {
                    Log.e(logTag, "问答错误");
                    PolyvQOSAnalytics.error(sessionId, videoVO.getVid(), "video_type_question_error", "", "", "", "", PolyvQOSAnalytics.getQOSAnalyticsParam());
                    handlePlayError(30012, sessionId, videoVO.getVid(), requestLogs, responseLogs);
                    videoView.setPlayerBufferingViewVisibility(View.GONE);
                    return false;
                }
                // Caches the fetched questions so that the next prepare can read them from the
                // database instead of the network.
                questionDBService.insertQuestionList(questions);
            }

            // 加载未被回答的题目
            QuestionAnswerDatabaseService questionAnswerDBService =
                    PolyvSDKClient.getInstance().getQuestionAnswerDBService();
            List<PolyvQuestionAnswerVO> questionAnswers; // 已做过的题目
            // 从数据库获取已做过的题目
            if (answerTime1 > 0 || answerTime2 > 0 || answerTime3 > 0) {
                questionAnswerDBService.setAnswerTimes(answerTime1, answerTime2, answerTime3);
                questionAnswers = questionAnswerDBService.getQuestionAnswers(videoVO.getVid());
            } else {
                questionAnswers = new ArrayList<>(0);
            }
            List<PolyvQuestionVO> listQuestion = new ArrayList<>();
            // With no answer records, the question list is used directly as the pending list,
            // skipping the filter.
            if (questionAnswers.isEmpty()) {
                pendingQuestions = questions;
            } else {
                for (PolyvQuestionVO questionVO : questions) {
                    boolean isAnswered = false;
                    for (PolyvQuestionAnswerVO questionAnswerVO : questionAnswers) {
                        if (questionVO.getExamId().equals(questionAnswerVO.getExamId())) {
                            isAnswered = true;
                            break;
                        }
                    }
                    if (!isAnswered) {
                        listQuestion.add(questionVO);
                    }
                }
                pendingQuestions = listQuestion;
            }
        }
        return true;
    }

    /**
     * Makes at most three requests and stops at the first response that parses to a non-null list.
     * An empty response or a JSONException moves on to the next attempt, and the result is null if
     * all three fail. The logs collect entries across every attempt.
     */
    private List<PolyvQuestionVO> fetchQuestions(final String vid, ArrayList<String> requestLogs, ArrayList<String> responseLogs) {
        List<PolyvQuestionVO> questions = null;
        for (int i = 0; i < 3; i++) { // 失败重试3次
            String response = PolyvSDKUtil.getUrl2String("http://v.polyv.net/uc/exam/get?vid=" + vid, 10000, 10000, requestLogs, responseLogs);
            if (!TextUtils.isEmpty(response)) {
                try {
                    questions = PolyvQuestionVO.formatQuestion(response, false);
                } catch (JSONException e) {
                    Log.e(logTag, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                }
                if (questions != null) {
                    break;
                }
            }
        }
        return questions;
    }

    /**
     * Cancelling first keeps at most one recheck armed. The Timer is created before the empty-list
     * check, so it exists even when nothing is pending.
     */
    public void scheduleNextQuestion() {
        if (timerTask != null) {
            timerTask.cancel();
        }

        if (!hasListeners() || !interactiveEnabled) {
            return;
        }

        if (timer == null) {
            timer = new Timer();
        }

        if (pendingQuestions == null || pendingQuestions.isEmpty()) {
            return;
        }

        PolyvQuestionVO questionVO = pendingQuestions.get(0);//下一个题目
        int totalSeconds = PolyvSDKUtil.formatToSecond(questionVO.getHours(), questionVO.getMinutes(),
                questionVO.getSeconds());
        // Playback position converted from milliseconds to whole seconds.
        int position = videoView.getCurrentPosition() / 1000;
        // Trace: with totalSeconds 90 and position 85, the gap of 5 is more than 1, so a recheck
        // is armed. At position 89, the gap of 1 is not more than 1, so the question shows. A
        // position past 90, for example after a seek, shows it at once.
        if (position<totalSeconds && (totalSeconds - position) > 1) {//距离题目时间超过一秒时重新检查
            // schedule next question
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            scheduleNextQuestion();
                        }
                    });
                }
            };
            timer.schedule(timerTask, totalSeconds - position);
        } else {
            videoView.pause(true);
            notifyQuestionOut(questionVO);
        }
    }

    /**
     * For a type-1 head question, this records it as answered; for any other type, submitAnswer
     * stops at its empty-selection check and nothing happens.
     */
    public void answerWithoutChoices() {
        submitAnswer(new ArrayList<Integer>(0));
    }

    public void submitAnswer(List<Integer> selections) {
        if (pendingQuestions == null || pendingQuestions.size() == 0) {
            return;
        }
        PolyvQuestionVO question = pendingQuestions.get(0);
        // A type-1 question is accepted whatever the selections: it is stored with status 2,
        // playback resumes from the question's time, and it is removed from the list.
        if (question.getType() == 1) {
            PolyvSDKClient.getInstance().getQuestionAnswerDBService()
                    .insertQuestionAnswer(new PolyvQuestionAnswerVO(question.getVid(), question.getExamId(), 2));
            int position = PolyvSDKUtil.formatToSecond(question.getHours(), question.getMinutes(), question.getSeconds()) * 1000;
            videoView.seekTo(position);
            videoView.start();
            pendingQuestions.remove(0);
            return;
        }

        if (selections.isEmpty()) {
            return;
        }

        // Collects the zero-based positions of the choices marked rightAnswer == 1; selections are
        // compared against these positions.
        List<QuestionVO.ChoicesVO> choices = question.getChoicesList();
        List<Integer> rightAnswers = new ArrayList<>();
        int i = 0;
        for (QuestionVO.ChoicesVO choice : choices) {
            if (choice.getRightAnswer() == 1) {
                rightAnswers.add(i);
            }
            i++;
        }

        boolean isAllMatched = false;
        // An answer is correct only when the counts match and every right index appears among the
        // selections. For right answers [0, 2], the selection [2, 0] matches; [0, 0] has the right
        // count but lacks 2; [0, 2, 3] fails the count.
        if (rightAnswers.size() == selections.size()) {
            isAllMatched = true;
            for (int r : rightAnswers) {
                boolean isMatched = false;
                for (int s : selections) {
                    if (s == r) {
                        isMatched = true;
                        break;
                    }
                }
                if (!isMatched) {
                    isAllMatched = false;
                    break;
                }
            }
        }

        // A correct answer is stored with status 2, playback resumes from the question's time, and
        // the question leaves the list.
        if (isAllMatched) {
            PolyvSDKClient.getInstance().getQuestionAnswerDBService()
                    .insertQuestionAnswer(new PolyvQuestionAnswerVO(question.getVid(), question.getExamId(), 2));
            int position = PolyvSDKUtil.formatToSecond(question.getHours(), question.getMinutes(), question.getSeconds()) * 1000;
            videoView.seekTo(position);
            videoView.start();
            pendingQuestions.remove(0);
        } else {
            // On a wrong answer, missing answer text or a missing tips listener sends control
            // straight to handleWrongAnswer. Otherwise the tips are posted and the question stays
            // at the head of the list.
            String answer = question.getAnswer();
            if (TextUtils.isEmpty(answer)) {
                handleWrongAnswer();
            } else if (answerTipsListener == null) {// 如果没有设置回答错误提示监听器，则直接按答错处理
                handleWrongAnswer();
            } else {
                notifyAnswerTips(answer);
            }
        }
    }

    /**
     * A question with isSkip is stored with status 3 and removed. Otherwise it stays next in the
     * list: a negative wrongTime seeks to the question's time without resuming, and any other
     * value seeks to wrongTime × 1000 ms and resumes.
     */
    public void handleWrongAnswer() {
        if (pendingQuestions == null || pendingQuestions.isEmpty()) {
            return;
        }
        PolyvQuestionVO question = pendingQuestions.get(0);
        int position = PolyvSDKUtil.formatToSecond(question.getHours(), question.getMinutes(), question.getSeconds()) * 1000;
        if (question.isSkip()) {
            PolyvSDKClient.getInstance().getQuestionAnswerDBService()
                    .insertQuestionAnswer(new PolyvQuestionAnswerVO(question.getVid(), question.getExamId(), 3));
            videoView.seekTo(position);
            videoView.start();
            pendingQuestions.remove(0);
        } else {
            if (question.getWrongTime() < 0) {
                videoView.seekTo(position);
                return;
            }
            videoView.seekTo(question.getWrongTime() * 1000);
            videoView.start();
        }
    }

    /**
     * The question is removed before being stored with status 1; playback then resumes from its
     * time.
     */
    public void completeQuestion() {
        if (pendingQuestions == null || pendingQuestions.isEmpty()) {
            return;
        }
        PolyvQuestionVO question = pendingQuestions.remove(0);
        PolyvSDKClient.getInstance().getQuestionAnswerDBService()
                .insertQuestionAnswer(new PolyvQuestionAnswerVO(question.getVid(), question.getExamId(), 1));
        int position = PolyvSDKUtil.formatToSecond(question.getHours(), question.getMinutes(), question.getSeconds()) * 1000;
        videoView.seekTo(position);
        videoView.start();
    }

    public void setInteractiveEnabled(boolean interactiveEnabled) {
        this.interactiveEnabled = interactiveEnabled;
    }

    /**
     * The new values take effect at the next prepareQuestions call.
     */
    public void setOverdueTimes(int overdueTime1, int overdueTime2, int overdueTime3) {
        this.overdueTime1 = overdueTime1;
        this.overdueTime2 = overdueTime2;
        this.overdueTime3 = overdueTime3;
    }

    /**
     * Read by the next loadQuestions or prepareQuestions call.
     */
    public void setAnswerTimes(int answerTime1, int answerTime2, int answerTime3) {
        this.answerTime1 = answerTime1;
        this.answerTime2 = answerTime2;
        this.answerTime3 = answerTime3;
    }

    public void setQuestionOutListener(IPolyvOnQuestionOutListener questionOutListener) {
        this.questionOutListener = questionOutListener;
    }

    public void setQuestionOutListener2(IPolyvOnQuestionOutListener2 questionOutListener) {
        this.questionOutListener2 = questionOutListener;
    }

    public void setAnswerTipsListener(IPolyvOnQuestionAnswerTipsListener answerTipsListener) {
        this.answerTipsListener = answerTipsListener;
    }

    public void setPlayErrorListener(IPolyvOnVideoPlayErrorListener playErrorListener) {
        this.playErrorListener = playErrorListener;
    }

    public void setPlayErrorListener2(IPolyvOnVideoPlayErrorListener2 playErrorListener) {
        this.playErrorListener2 = playErrorListener;
    }

    /**
     * Listener2 gets the question object itself, while the first listener gets a copy from
     * copyToQuestion. Each runnable re-checks for null because release may clear a listener before
     * the post runs.
     */
    private void notifyQuestionOut(final PolyvQuestionVO questionVO) {
        notifyQuestionOutListener2(questionVO);
        if (questionOutListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (questionOutListener != null) {
                        questionOutListener.onOut(PolyvQuestionVO.copyToQuestion(questionVO));
                    }
                }
            });
        }
    }

    private void notifyQuestionOutListener2(final PolyvQuestionVO questionVO) {
        if (questionOutListener2 != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (questionOutListener2 != null) {
                        questionOutListener2.onOut(questionVO);
                    }
                }
            });
        }
    }

    private void notifyAnswerTips(final String answer) {
        if (answerTipsListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (answerTipsListener != null) {
                        answerTipsListener.onTips(answer);
                    }
                }
            });
        }
    }

    /**
     * Sends the numeric code to listener2 and an ErrorReason built from that code to the first
     * listener, both posted. The log export then runs on the calling thread.
     */
    private void handlePlayError(final int errorCode, final String sessionId, final String vid, List<String> requestLogs, List<String> responseLogs) {
        notifyPlayErrorCode(errorCode);
        if (playErrorListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (playErrorListener != null) {
                        playErrorListener.onVideoPlayError(new IjkVideoView.ErrorReason(IjkVideoView.ErrorReason.ErrorType.getErrorType(errorCode)));
                    }
                }
            });
        }
        // 导出日志
        PolyvLogFile.extractLogcat2File(sessionId, vid, requestLogs, responseLogs);
    }

    private void notifyPlayErrorCode(final int errorCode) {
        if (playErrorListener2 != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (playErrorListener2 != null) {
                        playErrorListener2.onVideoPlayError(errorCode);
                    }
                }
            });
        }
    }

    /**
     * At least one question-out listener is needed; otherwise scheduleNextQuestion never arms a
     * recheck or shows a question.
     */
    private boolean hasListeners() {
        return questionOutListener != null || questionOutListener2 != null;
    }

    /**
     * Both fields are nulled because a cancelled java.util.Timer rejects new tasks, so
     * scheduleNextQuestion must create a fresh one.
     */
    public void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * After this, scheduleNextQuestion returns at its listener check and the answer methods return
     * on the null list, before any of them reaches the cleared view.
     */
    public void release() {
        cancelTimer();
        videoView = null;
        questionOutListener = null;
        questionOutListener2 = null;
        answerTipsListener = null;
        playErrorListener = null;
        playErrorListener2 = null;
        clearQuestions();
    }
}
