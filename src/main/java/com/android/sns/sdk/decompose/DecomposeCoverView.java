/*
 * Builds a full-screen cover that sits over an activity's content and holds the game back until
 * the user ticks the privacy checkbox and taps start. The constructor inflates the cover layout,
 * makes the root swallow all touches and fills the @BindView fields by reflection. showCoverView
 * then styles each view from coverJson and attaches the root to the activity's content frame.
 * Button taps go through onClick: the policy and more buttons open SDK dialogs, and the start
 * button removes the cover and notifies the CloseListener. The start button does nothing but show
 * a toast until checked is true.
 */
package com.android.sns.sdk.decompose;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sns.sdk.annotation.BindView;
import com.android.sns.sdk.constant.GlobalConstants;
import com.android.sns.sdk.encrypt.Base64Util;
import com.android.sns.sdk.ref.ReflectHelper;
import com.android.sns.sdk.util.JsonUtil;
import com.android.sns.sdk.util.PackageUtil;
import com.android.sns.sdk.util.ResIdentify;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.StringUtil;

import java.lang.reflect.Field;

import org.json.JSONObject;

class DecomposeCoverView implements View.OnClickListener, SnsDecomposeCoverLayout {

    /**
     * Layout resource name, resolved through ResIdentify rather than an R constant.
     */
    private static final String DECOMPOSE_COVER_LAYOUT = "decompose_cover_layout";
    private final Context mContext;
    /**
     * Expected to hold a "drawable" object with resource names and "left"/other gravity strings,
     * "txtColor" and "txtSize" objects keyed by view id, a boolean "title" and an optional "logo"
     * object.
     */
    private final JSONObject coverJson;
    private final FrameLayout mRoot;
    /**
     * Set only by showCoverView and used as the Toast context; it is null until the cover has been
     * shown.
     */
    private Activity mActivity;

    /**
     * Each annotated field is filled by bindViews with the view whose resource id has the given
     * name; the name matches the key used in coverJson for the same view.
     */
    @BindView(id = "decompose_cover_bg")
    private FrameLayout bg_layout;
    @BindView(id = "info_layout")
    private LinearLayout info_layout;
    @BindView(id = "decompose_policy_btn")
    private ImageButton policy;
    @BindView(id = "decompose_more_btn")
    private ImageButton more;
    @BindView(id = "decompose_start_btn")
    private ImageButton start;
    @BindView(id = "decompose_checkbox")
    private CheckBox checkBox;
    @BindView(id = "decompose_checkbox_layout")
    private LinearLayout checkbox_layout;
    @BindView(id = "decompose_checkbox_desc")
    private TextView checkDesc;
    @BindView(id = "decompose_app_name_title")
    private TextView name_title;
    @BindView(id = "decompose_company_info")
    private TextView company;
    @BindView(id = "decompose_copyright_info")
    private TextView copyright;
    @BindView(id = "decompose_registration_info")
    private TextView registration;
    @BindView(id = "decompose_app_name_info")
    private TextView appName;
    @BindView(id = "decompose_app_logo")
    private ImageView logo;

    /**
     * The activity's android.R.id.content frame that the cover is added to; while it is null,
     * dismissCoverAndIntoGame neither removes the cover nor notifies the listener.
     */
    private FrameLayout decor;


    /**
     * Follows the checkbox through its change listener and is the only condition for the start
     * button to work.
     */
    private boolean checked = false;
    private SnsDecomposeCoverLayout.CloseListener closeListener;

    public DecomposeCoverView(Context ctx, JSONObject drawables) {
        mContext = ctx;
        coverJson = drawables;
        // self view
        mRoot = (FrameLayout) LayoutInflater.from(ctx).inflate(ResIdentify.getLayoutIdentify(ctx, DECOMPOSE_COVER_LAYOUT), null);
        SDKLog.i("decompose", "根布局 " + mRoot);
        mRoot.setBackgroundColor(ctx.getResources().getColor(android.R.color.holo_blue_light));
        // Returning true consumes every touch, so views under the cover in the content frame get
        // no input while it is attached.
        mRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Must run after mRoot exists, because every lookup searches inside mRoot.
        bindViews();
    }


    private void bindViews() {
        var fields = this.getClass().getDeclaredFields();
        for (var field : fields) {
            if (ReflectHelper.isAnnotation(field, BindView.class)) {
                var id = (String) ReflectHelper.getAnnotationValue(field, BindView.class, "id");
                var view = bindViewById(id);
                ReflectHelper.setField(this, field, view);
            }
        }
    }

    private View bindViewById(String name) {
        var id = ResIdentify.getIDIdentify(mContext, name);
        var view = mRoot.findViewById(id);
        // Only the ImageButtons (policy, more and start) get this class as their click listener;
        // the other bound views are display-only.
        if (view instanceof ImageButton) {
            view.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void showCoverView(Activity activity) {
        SDKLog.i("decompose", "展示 CoverView " + activity);

        // A null or finishing activity is ignored entirely: nothing is styled or attached, and
        // mActivity and decor keep their earlier values.
        if (activity != null && !activity.isFinishing()) {
            mActivity = activity;

            // get decor
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            decor = decorView.findViewById(android.R.id.content);
            SDKLog.i("decompose", " decor view " + decor);

            // Only NullPointerException is caught, for example from an unbound view or a missing
            // JSON object. Anything thrown before decor.addView leaves the cover unattached. Other
            // exceptions, such as IllegalArgumentException from Color.parseColor on a malformed
            // color, are not caught.
            try {

                // register logic
                // bg
                var bg = JsonUtil.getString(JsonUtil.getJsonObject(coverJson, "drawable"), "decompose_cover_bg");
                bg_layout.setBackground(mContext.getResources().getDrawable(ResIdentify.getDrawableIdentify(mContext, bg)));
                // policy
                var policyName = JsonUtil.getString(JsonUtil.getJsonObject(coverJson, "drawable"), "decompose_policy_btn");
                var ppos = JsonUtil.getString(JsonUtil.getJsonObject(coverJson, "drawable"), "decompose_policy_gravity");
                policy.setBackgroundResource(ResIdentify.getDrawableIdentify(mContext, policyName));
                var policyParams = policy.getLayoutParams();
                // Gravity changes only when the params are FrameLayout params and a position is
                // given: "left" in any case gives LEFT, and any other non-empty value gives RIGHT,
                // so "center" ends up RIGHT.
                if (policyParams != null && policyParams instanceof FrameLayout.LayoutParams && StringUtil.isNotEmptyString(ppos)) {
                    if (ppos.equalsIgnoreCase("left")) {
                        ((FrameLayout.LayoutParams) policyParams).gravity = Gravity.LEFT;
                    } else {
                        ((FrameLayout.LayoutParams) policyParams).gravity = Gravity.RIGHT;
                    }
                }
                //more
                var moreName = JsonUtil.getString(JsonUtil.getJsonObject(coverJson, "drawable"), "decompose_more_btn");
                var mpos = JsonUtil.getString(JsonUtil.getJsonObject(coverJson, "drawable"), "decompose_more_gravity");
                more.setBackgroundResource(ResIdentify.getDrawableIdentify(mContext, moreName));
                //如果更多游戏不开放
                if (!SNSGameApi.getIdState("902")) {
                    // INVISIBLE rather than GONE, so the hidden button still takes its space and
                    // the layout does not shift.
                    more.setVisibility(View.INVISIBLE);
                }
                var moreParams = more.getLayoutParams();
                if (moreParams != null && moreParams instanceof FrameLayout.LayoutParams && StringUtil.isNotEmptyString(mpos)) {
                    if (mpos.equalsIgnoreCase("left")) {
                        ((FrameLayout.LayoutParams) moreParams).gravity = Gravity.LEFT;
                    } else {
                        ((FrameLayout.LayoutParams) moreParams).gravity = Gravity.RIGHT;
                    }
                }
                //start
                var startName = JsonUtil.getString(JsonUtil.getJsonObject(coverJson, "drawable"), "decompose_start_btn");
                start.setBackgroundResource(ResIdentify.getDrawableIdentify(mContext, startName));
                //checkBox
                var checkboxName = JsonUtil.getString(JsonUtil.getJsonObject(coverJson, "drawable"), "decompose_checkbox");
                checkBox.setButtonDrawable(ResIdentify.getDrawableIdentify(mContext, checkboxName));
                // The listener is attached before checked is read, so the later setChecked(true)
                // for switch "400" goes through it and sets checked to true.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        checked = isChecked;
                    }
                });
                checked = checkBox.isChecked();

                //checkBoxDesc

                var desc_color = JsonUtil.getString(JsonUtil.getJsonObject(coverJson, "txtColor"), "decompose_checkbox_desc");
                // A missing size falls back to 12. setTextSize(float) treats the value as scaled
                // pixels.
                var desc_size = JsonUtil.getInt(JsonUtil.getJsonObject(coverJson, "txtSize"), "decompose_checkbox_desc", 12);
                var desc_color_act = JsonUtil.getString(JsonUtil.getJsonObject(coverJson, "txtColor"), "decompose_checkbox_desc_act");


                // Without LinkMovementMethod the clickable span inside the text would not receive
                // taps.
                checkDesc.setMovementMethod(LinkMovementMethod.getInstance());
                checkDesc.setTextSize(desc_size);
                checkDesc.setTextColor(Color.parseColor(desc_color));

                // Only the 《隐私政策》 part is styled with desc_color_act and made clickable; tapping
                // it opens the SDK privacy dialog.
                SpannableString desc = StringUtil.parseSpannableString("我已阅读并勾选《隐私政策》",
                        new StringUtil.StringStyleBean("《隐私政策》", desc_color_act) {
                            @Override
                            public void onClick(View v) {
                                SNSGameApi.showPrivacyDialog();
                            }
                        });
                checkDesc.setText(desc);

                //开关 400 关闭时默认勾选并隐藏勾选栏
                if (!SNSGameApi.getIdState("400")) {
                   // Because this goes through the change listener, checked becomes true, and the
                   // start button works even though the checkbox row is hidden.
                   checkBox.setChecked(true);
                   checkbox_layout.setVisibility(View.GONE);
                }
                //company
                var c_color = JsonUtil.getString(JsonUtil.getJsonObject(coverJson, "txtColor"), "decompose_company_info");
                var c_size = JsonUtil.getInt(JsonUtil.getJsonObject(coverJson, "txtSize"), "decompose_company_info", 12);
                company.setTextColor(Color.parseColor(c_color));
                if (StringUtil.isNotEmptyString(GlobalConstants.COMPANY_NAME)) {
                    company.setText("公司名称：" + Base64Util.decode(GlobalConstants.COMPANY_NAME));
                    company.setVisibility(View.VISIBLE);
                    company.setTextSize(c_size);
                }

                var cr_color = JsonUtil.getString(JsonUtil.getJsonObject(coverJson, "txtColor"), "decompose_copyright_info");
                var cr_size = JsonUtil.getInt(JsonUtil.getJsonObject(coverJson, "txtSize"), "decompose_copyright_info", 12);
                copyright.setTextColor(Color.parseColor(cr_color));
                if (StringUtil.isNotEmptyString(GlobalConstants.COPYRIGHT)) {
                    copyright.setText("著作权人：" + GlobalConstants.COPYRIGHT);
                    copyright.setVisibility(View.VISIBLE);
                    copyright.setTextSize(cr_size);
                }

                var r_color = JsonUtil.getString(JsonUtil.getJsonObject(coverJson, "txtColor"), "decompose_registration_info");
                var r_size = JsonUtil.getInt(JsonUtil.getJsonObject(coverJson, "txtSize"), "decompose_registration_info", 12);
                registration.setTextColor(Color.parseColor(r_color));
                if (StringUtil.isNotEmptyString(GlobalConstants.REGISTRATION)) {
                    registration.setText("软著登记号：" + GlobalConstants.REGISTRATION);
                    registration.setVisibility(View.VISIBLE);
                    registration.setTextSize(r_size);
                }

                var a_color = JsonUtil.getString(JsonUtil.getJsonObject(coverJson, "txtColor"), "decompose_app_name_info");
                var a_size = JsonUtil.getInt(JsonUtil.getJsonObject(coverJson, "txtSize"), "decompose_app_name_info", 12);
                appName.setTextColor(Color.parseColor(a_color));
                // The game name line is always shown, using the label PackageUtil reports for the
                // app.
                appName.setText("游戏名称：" + PackageUtil.getAppName(mContext));
                appName.setTextSize(a_size);
                // title
                if (JsonUtil.getBoolean(coverJson, "title")) {
                    // show title
                    var t_color = JsonUtil.getString(JsonUtil.getJsonObject(coverJson, "txtColor"), "decompose_app_name_title");
                    var t_size = JsonUtil.getInt(JsonUtil.getJsonObject(coverJson, "txtSize"), "decompose_app_name_title", 30);
                    name_title.setTextColor(Color.parseColor(t_color));
                    name_title.setText(PackageUtil.getAppName(mContext));
                    name_title.setTextSize(t_size);
                } else {
                    name_title.setVisibility(View.GONE);
                }
                //logo
                var logoJson = JsonUtil.getJsonObject(coverJson, "logo");
                if (logoJson != null) {
                    var logoName = JsonUtil.getString(logoJson, "name");
                    if (StringUtil.isNotEmptyString(logoName)) {
                        logo.setImageResource(ResIdentify.getDrawableIdentify(mContext, logoName));
                        ViewGroup.LayoutParams logoParams = logo.getLayoutParams();
                        logoParams.width = (int) DecomposeScreenCalculator.calculatorWidth(activity, JsonUtil.getDouble(logoJson, "width", 0.5));
                        logoParams.height = (int) DecomposeScreenCalculator.calculatorHeight(activity, JsonUtil.getDouble(logoJson, "height", 0.5));
                        logo.setTranslationY((float) DecomposeScreenCalculator.calculatorHeight(activity, JsonUtil.getDouble(logoJson, "margin_top", 0.5)));
                    } else {
                        logo.setVisibility(View.GONE);
                    }
                } else {
                    logo.setVisibility(View.GONE);
                }
                //end

                decor.addView(mRoot, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // Reached only when every styling step above completed without throwing.
                SDKLog.i("decompose", "add to window...");
            } catch (NullPointerException exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click, and the checks are independent ifs, so each
        // matching id runs its own action.
        if (v.getId() == ResIdentify.getIDIdentify(mContext, "decompose_policy_btn")) {
            SDKLog.i("decompose", "展示隐私协议...");
            SNSGameApi.showAboutDialog();
        }
        if (v.getId() == ResIdentify.getIDIdentify(mContext, "decompose_more_btn")) {
            SDKLog.i("decompose", "展示更多精彩...");
            SNSGameApi.showMoreGame();
        }
        if (v.getId() == ResIdentify.getIDIdentify(mContext, "decompose_start_btn")) {
            dismissCoverAndIntoGame();
        }
    }

    /**
     * Leaves the game only when checked is true; otherwise a toast asks the user to tick the box,
     * using the activity saved by showCoverView.
     */
    private void dismissCoverAndIntoGame() {
        if (checked) {
            SDKLog.i("decompose", "进入游戏...");
            // If the cover was never attached, decor is null, so the listener is not called
            // either.
            if (decor != null) {
                decor.removeView(mRoot);
                if (closeListener != null) {
                    closeListener.onCoverClose();
                }
            }
        } else {
            Toast.makeText(mActivity, "请先阅读隐私政策并确认勾选.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds a single listener: a new call replaces the old one, and passing null means nobody is
     * notified when the cover closes.
     */
    @Override
    public void setCloseListener(SnsDecomposeCoverLayout.CloseListener listener) {
        closeListener = listener;
    }
}
