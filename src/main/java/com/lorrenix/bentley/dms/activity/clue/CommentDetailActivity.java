/*
 * Shows one operation record with its comment thread, and lets the user add comments, reply to
 * other people's comments and delete their own. initData reads the intent extras, builds both
 * lists, sets up the title bar and then calls loadDetail. The page that loadDetail receives
 * replaces the shared `data` field, and every later click handler reads from it. Comments and
 * replies share one CommentReplyDialog held in `dialog`, and `preId`, `replyMode` and
 * `commentItem` decide whether that dialog is reused or rebuilt and which comment a reply targets.
 * Each successful send or delete calls loadDetail again, so both lists are refilled from the
 * server.
 */
package com.lorrenix.bentley.dms.activity.clue;

import android.content.Context;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.dialog.SingleChoiceDialog;
import com.lorrenix.bentley.basic.module.view.recycler.SpaceItemDecoration;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.basic.service.data.handler.DefaultErrorHandler;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.adapter.clue.CommentAdapter;
import com.lorrenix.bentley.dms.adapter.clue.DetailAdapter;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.domain.CommentItem;
import com.lorrenix.bentley.dms.domain.CommentPage;
import com.lorrenix.bentley.dms.request.CommentDeleteRequest;
import com.lorrenix.bentley.dms.request.CommentReplyRequest;
import com.lorrenix.bentley.dms.request.CommentRequestParams;
import com.lorrenix.bentley.dms.view.dialog.CommentReplyDialog;
import com.lorrenix.bentley.entry.model.AgreeResult;
import com.lorrenix.bentley.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;

public class CommentDetailActivity extends AbsActivity implements CommentAdapter.OnCommentClickListener, CommentAdapter.OnReplyClickListener, CommentAdapter.OnDeleteClickListener {

    /**
     * Extra keys written by newIntent and read back by readIntent, so the two must use the same
     * strings.
     */
    private static final String ID_LONG = "operation_id";
    private static final String IS_OPEN_EDIT = "open_comment_edit";
    private static final String Is_FROM_DETAIL = "is_from_detail";

    private TextView tv_title;  // 标题
    private TextView tv_time;  // 时间
    private DetailAdapter adapter;  // 详情list
    private TextView btn_note;  // 回复
    private CommentReplyDialog dialog;
    private CommentAdapter commentAdapter;  // 留言
    /**
     * Target of a reply: sendReply copies its id and userId into parentId and replyUserId, so one
     * of the click handlers must set it before a reply dialog sends.
     */
    private CommentItem commentItem = new CommentItem();
    /**
     * Holds an empty page until loadDetail succeeds; each reload replaces it, and handlers read
     * operation, comments and the ids from whichever page was loaded last.
     */
    private CommentPage data = new CommentPage(); // 获取数据
    /**
     * userId of the author whose reply dialog was built last; 0 marks a plain comment dialog.
     * Example: the first tap on a comment by user 7 finds 0 ≠ 7, so the dialog is rebuilt and
     * preId becomes 7; a second tap finds 7 = 7 and reuses the dialog along with its draft text.
     */
    private Long preId = 0L;
    /**
     * Set once a reply dialog has been opened, so the next tap on the comment button discards it
     * and builds a plain comment dialog.
     */
    private boolean replyMode = false;

    private Long id;
    private boolean isNeedOpen;
    private boolean isFromDetail;
    private CommentReplyRequest commentReplyRequest;

    /**
     * isOpen makes the first successful load open the comment dialog; when isFromDetail is true,
     * initTitle adds no right-side link to the customer detail screen.
     */
    public static Intent newIntent(Context context, Long id, boolean isOpen, boolean isFromDetail) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra(ID_LONG, id);
        intent.putExtra(IS_OPEN_EDIT, isOpen);
        intent.putExtra(Is_FROM_DETAIL, isFromDetail);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_comment_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        readIntent();
        setupViews();
        initTitle();
        loadDetail();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // A missing id defaults to 0, and that value is still sent as operationId.
        id = intent.getLongExtra(ID_LONG, 0);
        isNeedOpen = intent.getBooleanExtra(IS_OPEN_EDIT, false);
        isFromDetail = intent.getBooleanExtra(Is_FROM_DETAIL, false);
    }

    private void initTitle() {
        setTitleAndLeftButton("批注详情", v -> onTitleBack(v));
        if (!isFromDetail) {
            setRightTextColor(R.color.orange_FF8903);
            setRightText((CharSequence) "查看客户详情", v -> onOpenClueClick(v));
        }
    }

    private void onTitleBack(View v) {
        finish();
    }

    private void onOpenClueClick(View v) {
        logEvent("dms_comment_back_detail_click");
        // Until a page carrying a customerId has been loaded, the click only logs the event.
        if (data.customerId != null) {
            CommentDetailActivity.this.startActivity(ClueDetailActivity.newIntent(CommentDetailActivity.this, data.clueId));
        }
    }

    private void setupViews() {
        tv_title = findView(R.id.tv_title);
        tv_time = findView(R.id.tv_time);
        RecyclerView recycler_content = findView(R.id.recycler_content);
        btn_note = findView(R.id.btn_note);
        RecyclerView rv_comment_list = findView(R.id.rv_comment_list);

        recycler_content.setLayoutManager(createLayoutManager());
        adapter = new DetailAdapter(this);
        recycler_content.setAdapter(adapter);

        rv_comment_list.setLayoutManager(createLayoutManager());
        rv_comment_list.setNestedScrollingEnabled(false); // 关闭嵌套滑动
        commentAdapter = new CommentAdapter(this);
        // One object serves all three callback types; the casts pick the matching setListener
        // overload.
        commentAdapter.setListener((CommentAdapter.OnDeleteClickListener) this);
        commentAdapter.setListener((CommentAdapter.OnCommentClickListener) this);
        commentAdapter.setListener((CommentAdapter.OnReplyClickListener) this);
        rv_comment_list.addItemDecoration(new SpaceItemDecoration(0));
        rv_comment_list.setAdapter(commentAdapter);

        btn_note.setOnClickListener(v -> onReplyClick(v));
    }

    private void onReplyClick(View v) {
        logEvent("dms_comment_click");

        // If the last dialog was a reply, drop it so showDialog builds a plain comment dialog; an
        // existing comment dialog is otherwise reused and keeps its draft.
        if (replyMode){
            dialog = null;
            replyMode = false;
        }

        // Resetting preId makes the next comment tap count as a new author and rebuild its reply
        // dialog.
        preId = 0L;
        showDialog(data.operation.remind, false, false);
    }
    private void loadDetail() {
        showLoading();
        CommentRequestParams request = new CommentRequestParams();
        request.operationId = id;
        // transformPage sends failures to a toast and throwables to the network-error view; only a
        // successful page reaches subscribe.
        Subscription subscription = ClientService.getInstance().getCommentDetail(request)
                .compose(ErrorTransformer.transformPage(this, new ResponseCallback() {
                    @Override
                    public void onFailure(String code, String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        CommentDetailActivity.this.showNetError();
                    }
                }))
                .subscribe(data -> {
                    showContent();
                    // Stored first so that the handlers triggered from the refreshed lists see
                    // this page.
                    CommentDetailActivity.this.data = data;

                    if (data.canComment) {
                        btn_note.setVisibility(View.VISIBLE);
                    } else {
                        btn_note.setVisibility(View.GONE);
                    }

                    tv_title.setText(StringUtils.defaultIfBlank(data.operation.title, ""));
                    tv_time.setText(data.operation.time);

                    adapter.clear();
                    Map<String, String> map;
                    // 没有跟进内容时只展示操作记录
                    if (StringUtils.isEmpty(data.operation.content)) {
                        map = new HashMap<>();
                        map.put("操作记录", data.operation.record);
                    } else {
                        map = data.operation.toMap();
                    }
                    adapter.addAll(map.entrySet());  // 填充list

                    // 评论列表
                    commentAdapter.clear();
                    // Clearing first keeps a reload after sending or deleting from duplicating
                    // rows.
                    commentAdapter.addAll(data.comments);

                    // The dialog opens only after the first load; clearing the flag stops later
                    // reloads from reopening it.
                    if (isNeedOpen) {
                        dialog = null;
                        preId = 0L;
                        // With type false, a new dialog is built only because dialog was set to
                        // null just above.
                        showDialog(data.operation.remind, false, true);
                        isNeedOpen = false;
                    }
                });
        subscriptions.add(subscription);
    }

    /** 评论 或 回复
     * @param type false:评论，true：回复
     * @param isOneItem true:重新创建输入框，其他false
     */
    private void showDialog(String remind, boolean type, boolean isOneItem) {
        // 如果之前有不一样的dialog
        if (dialog == null ||type && isOneItem) {
            // Rebuilt when no dialog exists, or when a reply is opened for a different author (&&
            // binds before ||, so false,true never forces a rebuild). Example: a tap on a new
            // author passes true,true and builds a new dialog; a repeat tap passes true,false and
            // reuses the existing one. The send listener keeps the type from the call that built
            // the dialog.
            dialog = new CommentReplyDialog(this, remind, type, new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    onCancelReply(view);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendReply(type, view);
                }
            });
        }
        dialog.setCanceledOnTouchOutside(true);
        // Dismissing first means a dialog that is still open is shown again rather than left as it
        // is.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    private void onCancelReply(View view) {
        dialog.dismiss();
    }

    /**
     * 发送回复
     * @param type     false:评论，true：回复
     */
    private void sendReply(boolean type, View v) {
        // Disabled while the request is in flight; it is re-enabled on success, failure and error.
        v.setEnabled(false);
        commentReplyRequest = new CommentReplyRequest();
        commentReplyRequest.customerId = data.customerId;
        commentReplyRequest.clueId = data.clueId;
        commentReplyRequest.operationId = data.operation.id;
        // The text is read from the dialog when send is pressed.
        commentReplyRequest.content = dialog.getContent();

        // Only replies carry parentId and replyUserId; a plain comment leaves both unset.
        if (type) {
            logEvent("dms_comment_reply_send_click");
            // 回复留言
            commentReplyRequest.parentId = commentItem.id;
            commentReplyRequest.replyUserId = commentItem.userId;
        }

        Subscription subscription = ClientService.getInstance().addComment(commentReplyRequest)
                .compose(ErrorTransformer.transform(this, new ResponseCallback() {
                    @Override
                    public void onFailure(String code, String msg) {
                        ToastUtils.show(msg);
                        v.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        CommentDetailActivity.this.showNetError();
                        v.setEnabled(true);
                    }
                }))
                .subscribe(data -> {
                    v.setEnabled(true);
                    // The dialog is hidden and the page is reloaded; then only the draft of the
                    // kind just sent is cleared.
                    dialog.cancel();
                    // 刷新数据
                    loadDetail();
                    // 提示
                    if (type) {
                        dialog.clearReply();
                        ToastUtils.show("回复成功");
                    } else {
                        dialog.clearComment();
                        ToastUtils.show("批注成功");
                    }
                    // 清空信息
                    dialog.cancel();
                });
        subscriptions.add(subscription);
    }

    /**
     * 删除留言
     */
    @Override
    public void onDeleteItemClick(int position) {
        // position indexes data.comments, the same list loadDetail gave commentAdapter, so the two
        // stay in step only until the next reload replaces data.
        final Long id = data.comments.get(position).id;
        // 确认删除
        confirmDelete(id);
    }

    /**
     * 确认删除
     */
    public void confirmDelete(final Long id) {
        // The confirm dialog is handed to deleteComment so it can be closed once the delete
        // succeeds.
        DialogUtils.showConfirm(this, null, "确定删除该条批注?", (dialog, which) -> deleteComment(id, dialog, which), (dialog, which) -> onCancelDelete(dialog, which));
    }

    private void deleteComment(final Long id, DialogInterface dialog, int which) {
        logEvent("dms_comment_delete_click");
        CommentDeleteRequest commentDeleteRequest = new CommentDeleteRequest();
        commentDeleteRequest.commentId = id;
        Subscription subscription = ClientService.getInstance().deleteComment(commentDeleteRequest)
                .compose(ErrorTransformer.transform(this, new DefaultErrorHandler()))
                .subscribe(res -> onDeleteSuccess(dialog, res));
        subscriptions.add(subscription);
    }

    /**
     * The confirm dialog is cancelled only here, after a successful delete; DefaultErrorHandler
     * handles error outcomes.
     */
    private void onDeleteSuccess(DialogInterface dialog, AgreeResult res) {
        ToastUtils.show("删除成功");
        // 刷新数据
        loadDetail();
        dialog.cancel();
    }

    private static void onCancelDelete(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * 点击留言
     */
    @Override
    public void onCommentItemClick(final CommentItem item) {
        commentItem = item;

        // Tapping one of your own comments offers a one-item menu that deletes it without a second
        // confirmation; tapping anyone else's comment opens a reply dialog.
        if (item.userId == UserSession.getInstance().userId) {  // 如果自己的留言

            new SingleChoiceDialog(this, null, new CharSequence[]{"删除"}, (which, str) -> {
                CommentDeleteRequest request = new CommentDeleteRequest();
                request.commentId = item.id;

                Subscription subscription = ClientService.getInstance().deleteComment(request)
                        .compose(ErrorTransformer.transform(this, new DefaultErrorHandler()))
                        .subscribe(res -> onCommentDeleted(res));
                subscriptions.add(subscription);
            }).show();
        } else {
            // The reply target takes the tapped comment's parentId as id and its author as userId,
            // so the reply joins the parent thread and names the tapped author.
            commentItem = new CommentItem();
            commentItem.id = item.parentId;
            commentItem.userId = item.userId;
            //点击了每一条评论按钮
            replyMode = true;
            // Compared with preId to decide whether the current reply dialog can be reused; at
            // start preId is 0, so the first tap always rebuilds.
            if (item.userId.equals(preId)) {
                // 相同的item
                showDialog(item.userName, true, false);

            } else  {
                // 不是同一个item
                dialog = null;
                showDialog(item.userName, true, true);
                preId = item.userId;
            }
        }

    }

    /**
     * Reached from the own-comment menu, which has no confirm dialog to close, so this only
     * refreshes.
     */
    private void onCommentDeleted(AgreeResult res) {
        ToastUtils.show("删除成功");

        loadDetail();
    }

    /**
     * 点击回复
     */
    @Override
    public void onReplyItemClick(int position) {
        replyMode = true;
        // Here the target is the top-level comment itself, so sendReply uses its own id as
        // parentId.
        commentItem = data.comments.get(position);
        if (data.comments.get(position).userId.equals(preId)) {
            // 是同一个position
            showDialog(data.comments.get(position).userName, true, false);
        } else {
            // 不是同一个position
            dialog = null;
            showDialog(data.comments.get(position).userName, true, true);
            preId = data.comments.get(position).userId;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK to the caller, whether or not anything changed.
        setResult(RESULT_OK);
        finish();
    }
}
