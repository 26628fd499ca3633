/*
 * Shows CallMsgInfo items one at a time in a flipping view, each inflated from a call-message
 * layout as either a gift row or a plain message row. Style attributes read in init set the flip
 * interval, the animation length and the direction. startWithList takes messages directly, while
 * startWithText waits for the first layout so it can cut one string into width-sized chunks. Both
 * paths post start, which shows the first item and, when there is more than one, starts flipping
 * and adds one child after each finished in-animation until every message has a view. setContext
 * must supply an Activity before start runs, because each item view is inflated from it.
 */
package com.valvarex.pro.like.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.AnimRes;
import androidx.core.content.res.ResourcesCompat;

import com.valvarex.pro.like.R;
import com.valvarex.pro.like.model.CallMsgInfo;
import com.valvarex.pro.like.utils.GlideUtils;
import com.valvarex.pro.like.utils.MarqueeViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Flipper that shows one CallMsgInfo view at a time. It starts with one child and adds the next
 * after each in-animation ends, until every message has a child.
 */
public class CallMessageAutoScrollView extends ViewFlipper {
    /**
     * Values of the gravity style attribute; 0, the default, keeps text left aligned and
     * vertically centered.
     */
    private static final int GRAVITY_LEFT = 0;
    private static final int GRAVITY_CENTER = 1;
    private static final int GRAVITY_RIGHT = 2;
    /**
     * Values of the direction style attribute, each mapped in init to a pair of in and out
     * animation resources.
     */
    private static final int DIRECTION_BOTTOM_TO_TOP = 0;
    private static final int DIRECTION_TOP_TO_BOTTOM = 1;
    private static final int DIRECTION_RIGHT_TO_LEFT = 2;
    private static final int DIRECTION_LEFT_TO_RIGHT = 3;

    /**
     * 动画的时间间隔
     */
    private int interval = 3000;
    /** 是否设置了动画时间 */
    private boolean hasSetAnimDuration = false;
    /**
     * 动画时间, 默认1秒
     */
    private int animDuration = 1000;
    /**
     * 公告文字大小, 默认14sp
     */
    private int textSize = 14;
    /**
     * 公告文字颜色, 默认黑色
     */
    private int textColor = 0xff000000;
    private OnItemClickListener onItemClickListener;
    private boolean singleLine = false;
    /**
     * Applied to the root layout of each item view in createTextView.
     */
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    private int direction = DIRECTION_BOTTOM_TO_TOP;
    @AnimRes
    private int inAnimResId = R.anim.anim_bottom_in;
    @AnimRes
    private int outAnimResId = R.anim.anim_top_out;
    private Typeface typeface;
    /**
     * Index of the message whose view is built when the next in-animation ends; start resets it to
     * 0, and it wraps back to 0 after the last message.
     */
    private int position = 0;
    /**
     * Set only when start finds more than one message and begins flipping.
     */
    private boolean startAnim = false;

    public boolean isStartAnim() {
        return startAnim;
    }

    /**
     * The instance keeps this list and its reference; setMessages and startWithFixedWidth replace
     * its contents.
     */
    private List<CallMsgInfo> mMessages = new ArrayList<>();
    /**
     * Source for the LayoutInflater used in createTextView.
     */
    private Activity mActivity;

    public CallMessageAutoScrollView(Context context) {
        this(context, null);
    }

    public CallMessageAutoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        // Attributes come from the MarqueeViewStyle styleable, and each one that is not set falls
        // back to the field's current value.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyleAttr, 0);
        interval = ta.getInteger(R.styleable.MarqueeViewStyle_interval, interval);
        /* 是否设置了动画时间 */
        hasSetAnimDuration = ta.hasValue(R.styleable.MarqueeViewStyle_animDuration);
        // hasSetAnimDuration, read just above, lets setInAndOutAnimation override an animation's
        // own duration only when this attribute is present.
        animDuration = ta.getInteger(R.styleable.MarqueeViewStyle_animDuration, animDuration);
        singleLine = ta.getBoolean(R.styleable.MarqueeViewStyle_singleLine, false);
        if (ta.hasValue(R.styleable.MarqueeViewStyle_textSize)) {
            // The dimension arrives in pixels and is turned into sp, because startWithFixedWidth
            // uses it as the width of one character.
            textSize = (int) ta.getDimension(R.styleable.MarqueeViewStyle_textSize, textSize);
            textSize = MarqueeViewUtil.px2sp(context, textSize);
        }
        textColor = ta.getColor(R.styleable.MarqueeViewStyle_textColor, textColor);
        int fontFamily = ta.getResourceId(R.styleable.MarqueeViewStyle_font_family, 0);
        if (fontFamily != 0) {
            typeface = ResourcesCompat.getFont(context, fontFamily);
        }
        // gravity
        int getGravity = ta.getInt(R.styleable.MarqueeViewStyle_gravity, 0);
        // Only 1 and 2 change gravity; any other non-zero value reaches default and keeps the
        // current left, vertically centered value.
        if (getGravity != 0) {
            switch (getGravity) {
                case GRAVITY_CENTER:
                    gravity = Gravity.CENTER;
                    break;
                case GRAVITY_RIGHT:
                    gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    break;
                default:
                    break;
            }
        } else {
            gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        }
        // direction
        if (ta.hasValue(R.styleable.MarqueeViewStyle_direction)) {
            // An unknown direction value keeps the bottom-in, top-out pair from the field
            // initializers.
            direction = ta.getInt(R.styleable.MarqueeViewStyle_direction, direction);
            switch (direction) {
                case DIRECTION_BOTTOM_TO_TOP:
                    inAnimResId = R.anim.anim_bottom_in;
                    outAnimResId = R.anim.anim_top_out;
                    break;
                case DIRECTION_TOP_TO_BOTTOM:
                    inAnimResId = R.anim.anim_top_in;
                    outAnimResId = R.anim.anim_bottom_out;
                    break;
                case DIRECTION_RIGHT_TO_LEFT:
                    inAnimResId = R.anim.anim_right_in;
                    outAnimResId = R.anim.anim_left_out;
                    break;
                case DIRECTION_LEFT_TO_RIGHT:
                    inAnimResId = R.anim.anim_left_in;
                    outAnimResId = R.anim.anim_right_out;
                    break;
                default:
                    break;
            }
        } else {
            inAnimResId = R.anim.anim_bottom_in;
            outAnimResId = R.anim.anim_top_out;
        }
        ta.recycle();
        // Sets the flipper's auto-advance delay to the interval read above, 3000 ms unless styled.
        setFlipInterval(interval);
    }

    /**
     * start with text mMessages
     *
     * @param notice
     */
    public void startWithText(String notice) {
        startWithText(notice, inAnimResId, outAnimResId);
    }

    /**
     * start with text mMessages
     *
     * @param notice
     * @param inAnimResId
     * @param outAnimResID
     */
    public void startWithText(String notice, @AnimRes final int inAnimResId, @AnimRes final int outAnimResID) {
        // A null or empty notice returns before a listener is registered, so the current messages
        // stay.
        if (TextUtils.isEmpty(notice)) {
            return;
        }
        // The width is known only after layout, and startWithFixedWidth throws on a zero width, so
        // the split waits for the next global layout.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener removes itself first so the split and restart run once rather
                    // than on every later layout pass; API levels below 16 only have the older
                    // removal call.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                startWithFixedWidth(notice, inAnimResId, outAnimResID);
            }
        });
    }

    private void startWithFixedWidth(String notice, @AnimRes int inAnimResId, @AnimRes int outAnimResId) {
        int noticeLength = notice.length();
        // step 1. 计算一行能显示多少个字符(这里以总宽度除以字体的宽度, 未考虑边距等的宽度)
        int rollTextWidth = MarqueeViewUtil.px2dip(getContext(), getWidth()); // 算出总的宽度
        if (rollTextWidth == 0) { // 未设置宽度
            throw new RuntimeException("Please set the width of MarqueeView !");
        }
        // Characters per line are the width in dp divided by textSize; for example 300 dp / 14 =
        // 21, with padding ignored.
        int singleLineTextCount = rollTextWidth / textSize; // 一行能显示多少个字
        // step 2. 将notice字符串分割成数组 （换行显示的需求）; each line is a plain message (its content)
        List<CallMsgInfo> list = new ArrayList<>();
        if (noticeLength <= singleLineTextCount) {
            // 显示在一行
            list.add(new CallMsgInfo("", "", "", "", "", notice, false));
        } else {
            // 多行显示
            String s;
            // Ceiling division: a 25-character notice at 10 per line gives 2 + 1 = 3 lines, cut as
            // [0,10), [10,20) and [20,25).
            int lineNum = noticeLength / singleLineTextCount + (noticeLength % singleLineTextCount == 0 ? 0 : 1);
            for (int i = 0; i < lineNum; i++) {
                int startIndex = i * singleLineTextCount;
                int endIndex = (i + 1) * singleLineTextCount;
                // The last chunk is clamped to the string end so substring stays in range.
                endIndex = endIndex < noticeLength ? endIndex : noticeLength;
                s = notice.substring(startIndex, endIndex);
                // With empty fields and the chunk as content, createTextView picks the plain
                // message row.
                list.add(new CallMsgInfo("", "", "", "", "", s, false));
            }
        }
        if (mMessages == null) {
            mMessages = new ArrayList<>();
        }
        mMessages.clear();
        mMessages.addAll(list);
        postStart(inAnimResId, outAnimResId);
    }

    /**
     * start with a List
     *
     * @param messages
     */
    public void startWithList(List<CallMsgInfo> messages) {
        startWithList(messages, inAnimResId, outAnimResId);
    }

    public void startWithList(List<CallMsgInfo> messages, @AnimRes int inAnimResId, @AnimRes int outAnimResId) {
        // An empty list returns early and leaves the current messages and views in place.
        if (MarqueeViewUtil.isEmpty(messages)) {
            return;
        }
        setMessages(messages);
        postStart(inAnimResId, outAnimResId);
    }

    private void postStart(@AnimRes final int inAnimResId, @AnimRes final int outAnimResId) {
        // Posting defers start to the view's message queue rather than running it during the
        // caller's work.
        post(new Runnable() {
            @Override
            public void run() {
                start(inAnimResId, outAnimResId);
            }
        });
    }
    public void postStart() {
        try {
            // Uses the animation resources chosen in init; anything thrown while posting is
            // printed and swallowed.
            post(() -> start(inAnimResId, outAnimResId));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * True between an in-animation's start and its end, and used to cancel an overlapping start.
     */
    private boolean isAnimStart = false;

    /**
     * make sure build mMessages
     *
     * @param inAnimResId
     * @param outAnimResId
     */
    private void start(@AnimRes int inAnimResId, @AnimRes int outAnimResId) {
        // remove views
        removeAllViews();
        clearAnimation();
        // start always rebuilds: old children and any running animation are cleared before the
        // list is checked, and an empty list throws.
        if (mMessages == null || mMessages.isEmpty()) {
            throw new RuntimeException("The messages cannot be empty!");
        }
        position = 0;
        if (mMessages.size() != 0) {
            // Only the first message gets a view here; the listener below adds the later ones one
            // by one.
            View view1 = createTextView(position);
            addView(view1);
        }
        //  if there is only 1 notice, then no need to show animation
        if (mMessages.size() > 1) {
            // With one message, no animations are set and flipping never starts, so the single
            // item stays still.
            setInAndOutAnimation(inAnimResId, outAnimResId);
            startAnim = true;
            startFlipping();
        }
        // The listener sits on the one in-animation object the flipper plays for each child, so it
        // runs on every flip.
        if (getInAnimation() != null) {
            getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // If an in-animation starts before the previous one has ended, it is
                    // cancelled, so only one is in progress at a time.
                    if (isAnimStart) {
                        animation.cancel();
                    }
                    isAnimStart = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // With 3 messages, position goes 1, 2, 0, while a child is added only while
                    // the flipper holds fewer than 3.
                    position++;
                    if (position >= mMessages.size()) {
                        position = 0;
                    }
                    if (mMessages.size() != 0 && getChildCount() < mMessages.size()) {
                        // A child for the next message is built after an in-animation until every
                        // message has one, so the next flip has a view to show.
                        View view = createTextView(position);
                        // addView throws for a view that already has a parent; a freshly inflated
                        // view has none.
                        if (view.getParent() == null) {
                            addView(view);
                        }
                    }
                    isAnimStart = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
    }

    private View createTextView(final int position) {
        // position must be a valid index into mMessages; a null entry gives null instead of a
        // view.
        CallMsgInfo messageInfo = mMessages.get(position);
        if (messageInfo == null) {
            return null;
        }
        // Inflated with no parent, so the layout params come from addView.
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_call_message, null);
        LinearLayout mLayoutGift = relativeLayout.findViewById(R.id.layout_gift);
        LinearLayout mLayoutMsg = relativeLayout.findViewById(R.id.layout_message);
        TextView mTvMessageType = relativeLayout.findViewById(R.id.tv_message_type);
        ImageView avatar = relativeLayout.findViewById(io.rong.callkit.R.id.iv_avatar);
        TextView mManNickname = relativeLayout.findViewById(R.id.tv_man_nickname);
        TextView mTvWomenNickname = relativeLayout.findViewById(R.id.tv_women_nickname);
        TextView mGiftText = relativeLayout.findViewById(R.id.tv_gift_name);
        ImageView mGifIcon = relativeLayout.findViewById(R.id.iv_gift_icon);
        TextView mDescText = relativeLayout.findViewById(io.rong.callkit.R.id.tv_desc);
        TextView mTimeText = relativeLayout.findViewById(io.rong.callkit.R.id.tv_time);
        TextView mContentText = relativeLayout.findViewById(io.rong.callkit.R.id.tv_content);
        TextView mToRecharge = relativeLayout.findViewById(R.id.tv_recharge);
        mToRecharge.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        // A missing or empty content means a gift notice: type, nickname, gift name, icon and time
        // fill the gift row; otherwise only the content is shown in the message row.
        if (messageInfo.getContent() == null || messageInfo.getContent().isEmpty()) {
            mTvMessageType.setText(messageInfo.getMessageType());
            mManNickname.setText(messageInfo.getNickName());
            mGiftText.setText("【" + messageInfo.getGiftName());

            if (!TextUtils.isEmpty(messageInfo.getGiftIcon())) {
                // A fixed query suffix is appended to the icon URL before it is loaded through
                // GlideUtils.loadAvatar.
                GlideUtils.loadAvatar(mGifIcon, messageInfo.getGiftIcon() + "?imageView2/2/w/100");
            }

            if (TextUtils.isEmpty(messageInfo.getContent())) {
                mDescText.setText("");
            } else {
                mDescText.setText("，" + messageInfo.getContent());
            }
            mTimeText.setText(messageInfo.getTime());
            mLayoutMsg.setVisibility(View.GONE);
            mLayoutGift.setVisibility(View.VISIBLE);
        } else {
            mLayoutGift.setVisibility(View.GONE);
            mLayoutMsg.setVisibility(View.VISIBLE);
            mContentText.setText(messageInfo.getContent());
        }

        // The visibility of the recharge link follows isShowRecharge in both row layouts.
        if (messageInfo.isShowRecharge()) {
            mToRecharge.setVisibility(VISIBLE);
        } else {
            mToRecharge.setVisibility(GONE);
        }

        // A click reports this item's index and message; with no listener set, it does nothing.
        mToRecharge.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, messageInfo);
            }
        });
        relativeLayout.setGravity(gravity);
        // The tag stores the message index so getPosition can read it from whichever child is
        // showing.
        relativeLayout.setTag(position);


        return relativeLayout;
    }

    /**
     * 获取当前position
     *
     * @return
     */
    public int getPosition() {
        // Returns 0 when no child is showing or the child has no tag.
        if (getCurrentView() != null && getCurrentView().getTag() != null) {
            return ((int) getCurrentView().getTag());
        }
        return 0;
    }

    /**
     * 获取当前的mMessages
     *
     * @return
     */
    public List<CallMsgInfo> getMessages() {
        // Returns the internal list itself, so edits made through it change the messages later
        // views are built from.
        return mMessages;
    }

    /**
     * 设置当前mMessages
     *
     * @param messages
     */
    public void setMessages(List<CallMsgInfo> messages) {
        // Copies the given elements into the existing list, so the caller's list is not held.
        this.mMessages.clear();
        this.mMessages.addAll(messages);
    }

    /**
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, CallMsgInfo messageInfo);
    }

    /**
     * Must be set before start runs, since createTextView inflates every item view from this
     * Activity.
     */
    public void setContext(Activity activity) {
        mActivity = activity;
    }

    private void setInAndOutAnimation(@AnimRes int inAnimResId, @AnimRes int outAnimResId) {
        Animation inAnim = AnimationUtils.loadAnimation(getContext(), inAnimResId);
        // Without the animDuration attribute, each animation keeps the duration defined in its
        // resource.
        if (hasSetAnimDuration) {
            inAnim.setDuration(animDuration);
        }
        setInAnimation(inAnim);
        Animation outAnim = AnimationUtils.loadAnimation(getContext(), outAnimResId);
        if (hasSetAnimDuration) {
            outAnim.setDuration(animDuration);
        }
        setOutAnimation(outAnim);
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

}
