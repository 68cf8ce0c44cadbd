/*
 * Message centre list. onCreate clears pending JPush notifications, posts a BroadcastEvent, and
 * loads messages through APIClient. On code 1, the returned list becomes lists and backs a new
 * MessageCenterAdapter. A tap stores a flag for the message in SPManager and opens a screen chosen
 * by its type. A long press offers deletion through MessageDeleteProtocol on the download pool,
 * then removes the row from lists on the UI thread. lists and adapter are shared by the load, tap
 * and delete paths, and rows exist to tap only after a load has succeeded.
 */
package com.dranorel.meilingge.AppCode.Mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dranorel.meilingge.Adapter.MessageCenterAdapter;
import com.dranorel.meilingge.AppCode.WebView.HuoDongDetailActivity;
import com.dranorel.meilingge.AppCode.WebView.NewsDetailActivity;
import com.dranorel.meilingge.AppCode.WebView.SheQuDetailActivity;
import com.dranorel.meilingge.BaseView.MActivity;
import com.dranorel.meilingge.Event.AppEvent;
import com.dranorel.meilingge.Event.BroadcastEvent;
import com.dranorel.meilingge.NetWorkUtils.APIClient;
import com.dranorel.meilingge.NetWorkUtils.NetResponseListener;
import com.dranorel.meilingge.Protocol.MessageDeleteProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.ThreadHandler;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.activity.HuoDongMingDan;
import com.dranorel.meilingge.bean.AddcommentBean;
import com.dranorel.meilingge.bean.MessAgeCenterBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 消息中心界面
 * 
 */
public class MessageActivity extends MActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{

    private ImageView mIvFinish;
    private TextView mTvTitle;
    private ListView mListView;
    /**
     * Replaced by a new dialog on every long press. The button listeners read this field, so they
     * cancel the most recently shown dialog.
     */
    private AlertDialog dialog;
    private MessageCenterAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every notification this app has posted through JPush is removed as soon as the message
        // centre opens.
        JPushInterface.clearAllNotifications(getApplicationContext());
        setContentView(R.layout.activity_messagecenter);
        // A BroadcastEvent labelled "消息" with type "隐藏" goes to the default EventBus before any
        // view is set up; subscribers elsewhere in the app receive it.
        BroadcastEvent bEvent = new BroadcastEvent("消息");
        bEvent.setType("隐藏");
        EventBus.getDefault().post(bEvent);
        initView();
        initData();

    }

    private void initView()
    {
        mIvFinish = (ImageView) findViewById(R.id.iv_tab_leftarrow);
        mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
        mListView = (ListView) findViewById(R.id.lv_rightmenu_messagecenter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
    }

    /**
     * Each call replaces lists and builds a fresh adapter rather than appending, so calling it
     * again reloads the whole list.
     */
    public void loadMessage()
    {
        APIClient.Post(APIClient.create().loadMessages("1"), new NetResponseListener<MessAgeCenterBean>()
        {

            @Override
            public void onResponse(int code, String msg, MessAgeCenterBean data)
            {
                // Only code 1 touches the list. Any other code toasts msg and leaves the current
                // rows as they are; on the first load that means lists stays null and no adapter
                // is set.
                if (code == 1)
                {
                    lists = data.list;
                    adapter = new MessageCenterAdapter(MessageActivity.this,
                            lists, R.layout.message_listview_item);
                    mListView.setAdapter(adapter);

                }
                else
                {

                    Toast.makeText(MessageActivity.this, msg,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Null until the first successful load. Filled only from the server response and then shrunk
     * by deletions.
     */
    List<MessAgeCenterBean.ActivityNewsInfo> lists;

    private void initData()
    {
        mTvTitle.setText(R.string.tvMessageCenter);
        mIvFinish.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        loadMessage();
    }

    /**
     * 点击item时跳动
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {

        // Types are compared against string literals, so a null or unknown type matches no branch
        // and only the stored flag below takes effect.
        String type = lists.get(position).type;
        // Stores true under the message id and then redraws all rows. This happens for every type,
        // including 6 and any unmatched type.
        SPManager.putBoolean(this, lists.get(position).id, true);
        adapter.notifyDataSetChanged();

        // Dispatch by type. 1 opens news with pid. 3 and 8 both open the community detail with
        // title, collected and pid. 4 opens activity detail. 5 opens the activity list. 6 does
        // nothing. 7 is resolved through news_note.
        if ("1".equals(type))
        {
            Intent intent = new Intent(MessageActivity.this,
                    NewsDetailActivity.class);
            intent.putExtra("newsid", lists.get(position).pid);
            startActivity(intent);

        }
        else if ("2".equals(type))
        {
            // Type 2 opens no screen. It posts a slide_close AppEvent addressed to MainActivity,
            // then finishes this activity 500 ms later through ThreadHandler.
            EventBus.getDefault()
                    .post(AppEvent.create("MainActivity", "slide_close"));
            ThreadHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    finish();
                }
            }, 500);

        }
        else if ("3".equals(type))
        {
            Intent intent = new Intent(MessageActivity.this,
                    SheQuDetailActivity.class);
            intent.putExtra("title", lists.get(position).title);
            // is_collect arrives as a string and is passed on as an int extra, so it must hold a
            // whole number such as "0" or "1" for parseInt to succeed.
            intent.putExtra("collected", Integer.parseInt(lists.get(position).is_collect));
            intent.putExtra("newsid", lists.get(position).pid);
            startActivity(intent);

        }
        else if ("4".equals(type))
        {
            Intent intent = new Intent(MessageActivity.this,
                    HuoDongDetailActivity.class);
            // The activity detail screen receives the id under the key huodong_id; the activity
            // list screen below receives it under activityid, so each target reads its own key.
            intent.putExtra("huodong_id", lists.get(position).pid);
            startActivity(intent);

        }
        else if ("5".equals(type))
        {
            Intent intent = new Intent(MessageActivity.this,
                    HuoDongMingDan.class);
            intent.putExtra("activityid", lists.get(position).pid);
            startActivity(intent);
        }
        else if ("6".equals(type))
        {

        }
        else if ("7".equals(lists.get(position).type))
        {
            // For type 7, the target is chosen by news_note and the id comes from news_note_id
            // rather than pid. "3" opens news detail with title and collected, "1" opens community
            // detail, and any other value opens nothing.
            if ("3".equals(lists.get(position).news_note))
            {// 新闻

                Intent news = new Intent(MessageActivity.this,
                        NewsDetailActivity.class);
                news.putExtra("newsid", lists.get(position).news_note_id);
                news.putExtra("title", lists.get(position).title);
                news.putExtra("collected", Integer.parseInt(lists.get(position).is_collect));
                startActivity(news);
            }
            else if ("1".equals(lists.get(position).news_note))
            {// 帖子

                Intent tie = new Intent(MessageActivity.this,
                        SheQuDetailActivity.class);

                tie.putExtra("title", lists.get(position).title);
                tie.putExtra("collected", Integer.parseInt(lists.get(position).is_collect));
                tie.putExtra("newsid", lists.get(position).news_note_id);
                startActivity(tie);
            }
        }
        else if ("8".equals(type))
        {
            Intent intent = new Intent(MessageActivity.this,
                    SheQuDetailActivity.class);
            intent.putExtra("title", lists.get(position).title);
            intent.putExtra("collected", Integer.parseInt(lists.get(position).is_collect));
            intent.putExtra("newsid", lists.get(position).pid);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            final int position, long id)
    {
        // The row object is captured now, so the delete request and the later lists.remove(item)
        // act on this exact message even if positions shift in the meantime.
        final MessAgeCenterBean.ActivityNewsInfo item = lists.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        dialog = builder.create();
        getLayoutInflater();
        View v = LayoutInflater.from(this).inflate(R.layout.invititiom_cancle,
                null);
        v.findViewById(R.id.invitition_delete).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The dialog is closed before the request starts, so the user learns the
                        // result only from the toast that follows.
                        dialog.cancel();
                        ThreadPoolManager.getDownloadPool()
                                .execute(new Runnable()
                                {
                                    public void run()
                                    {
                                        // The message id is taken from the row captured at
                                        // long-press time.
                                        MessageDeleteProtocol get = new MessageDeleteProtocol(
                                                item.id);
                                        try
                                        {
                                            final AddcommentBean bean = get
                                                    .loadData();
                                            UIUtils.post(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    // The server's result text is toasted and the
                                                    // captured row is removed whenever the
                                                    // request returns without throwing.
                                                    Toast.makeText(
                                                            MessageActivity.this,
                                                            bean.result,
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                    lists.remove(item);
                                                    adapter.notifyDataSetChanged();

                                                }
                                            });
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                            UIUtils.post(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    Toast.makeText(
                                                            MessageActivity.this,
                                                            "删除失败",
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            });
                                        }
                                    }
                                });
                    }
                });

        // The close button only dismisses the dialog; no request is made and the row stays.
        v.findViewById(R.id.x).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
            }
        });
        // The inflated layout is attached after create and before show, so the dialog appears with
        // the delete and close buttons.
        dialog.setView(v);
        dialog.show();
        // Returning true consumes the long press, so the list does not also deliver a tap for the
        // same touch.
        return true;

    }
}
