package com.cyrivio.cloner.license;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.method.LinkMovementMethod;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrivio.cloner.MainActivity;

import unnamed.TypefaceCompatBase;
import unnamed.DelayedAction;
import unnamed.ActivationTask;
import unnamed.LayoutListener;
import unnamed.OrientationHelper;
import unnamed.LicenseRetryTask;
import unnamed.ActionDispatcher;
import unnamed.LicenseFocusListener;
import unnamed.WebhookPostTask;
import unnamed.EditorActionHandler;
import unnamed.Pair;
import unnamed.ActivateButtonView;
import unnamed.ClickRouter;
import unnamed.BooleanBox;
import unnamed.StringUtils;
import unnamed.AppException;
import unnamed.ValueHolder;
import unnamed.ResultDispatchTask;
import unnamed.Regex;
import unnamed.KeyTextWatcher;
import unnamed.LegalDoc;
import unnamed.ActionRunner;
import unnamed.LegalDocs;
import unnamed.TextValue;
import unnamed.SafeLazy;
import unnamed.NamedTag;
import unnamed.AnimatedFloat;
import unnamed.ViewFactory;
import unnamed.ObjectSingleton;
import unnamed.ApiResult;
import unnamed.DecelFunctionRef;
import unnamed.AppState2;
import unnamed.SplashView;
import unnamed.LicenseTask;

/**
 * Gate screen shown before MainActivity. A user without a license enters a key here. A stored key
 * is checked on a background thread behind the splash scene. dismissed and submitting are the
 * guards that stop repeated input or late results from acting twice.
 */
public final class LicenseActivity extends Activity {

    public static final int textColor = -790785;
    public static final int dimTextColor = -4805924;
    public static final int hintColor = -9411432;
    public static final int focusColor = -6909697;
    public static final int cardColor = -602793946;
    public static final int fieldColor = -1106703338;
    public static final int strokeColor = -1771281409;
    public static final int successColor = -8523598;
    public static final int errorColor = -14224;
    public static final int warningColor = -36720;
    /**
     * Accepts "MN-H" followed by exactly four groups of a dash and five hex digits, in either
     * case. Example: MN-H-1A2B3-C4D5E-F6789-0ABCD, which is 4 + 4 × 6 = 28 characters.
     */
    public static final Regex keyPattern = new Regex("MN-H(-[0-9A-Fa-f]{5}){4}", 0);

    public final SafeLazy dimensProvider;
    public final Handler mainHandler;
    public SplashView gateScene;
    public ScrollView scroller;
    public FrameLayout holder;
    public LinearLayout card;
    public EditText keyField;
    public ActivateButtonView submitButton;
    public TextView statusView;
    public GradientDrawable fieldBg;
    public LinearLayout agreeRow;
    public CheckBox agreeBox;
    public boolean agreeTicked;
    public boolean submitting;
    public boolean cardRevealed;
    public boolean dismissed;
    public boolean compactLayout;

    public LicenseActivity() {
        super();
        dimensProvider = new SafeLazy(new LicenseTask(this, (byte) 0));
        // Bound to the main looper, so the delayed steps in dismissGate run on the UI thread.
        // onDestroy clears it.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    // Handles the outcome of the background check of a stored key.
    public static final void onStoredKeyChecked(ValueHolder resultHolder, BooleanBox doneFlag, LicenseActivity activity) {
        ApiResult result = (ApiResult) resultHolder.value;
        // This acts only when a result has been stored, the flag is set and the gate is still up.
        // If any of these is missing, the call does nothing.
        if (result != null && doneFlag.value && !activity.dismissed) {
            // An ObjectSingleton result leaves through dismissGate(false), so the card is never
            // shown. Any other result reveals the card first, which makes applyResult's border and
            // status changes visible.
            if (result instanceof ObjectSingleton) {
                activity.dismissGate(false);
                return;
            }
            activity.revealCard();
            activity.applyResult(result);
        }
    }

    public final ViewFactory getDimens() {
        return (ViewFactory) dimensProvider.getValue();
    }

    /**
     * freshUnlock is sent as the "fromGate" extra, and it is false when the user was already
     * licensed at launch. finish() followed by overridePendingTransition(0, 0) switches screens
     * with no transition animation.
     */
    public final void launchMain(boolean freshUnlock) {
        startActivity(new Intent(this, MainActivity.class).putExtra("fromGate", freshUnlock)
                .putExtra("midnight_open_update", getIntent().getBooleanExtra("midnight_open_update", false)));
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        TextView primaryActionText;
        String savedMessage;
        super.onCreate(savedInstanceState);
        OrientationHelper.applyOrientation(this);
        // An install that is already licensed skips the whole UI. No views are built, so every
        // view field stays null and onSaveInstanceState must cope with a null agreeBox.
        if (AppState2.isLicensed(this)) {
            launchMain(false);
            return;
        }
        // The checkbox state survives recreation through onSaveInstanceState. A first launch
        // starts unticked.
        agreeTicked = savedInstanceState != null ? savedInstanceState.getBoolean("agreeTicked") : false;
        getWindow().setStatusBarColor(0);
        getWindow().setNavigationBarColor(0);
        getWindow().getDecorView().setSystemUiVisibility(0);
        LinearLayout linearLayout = getDimens().createColumn(20, 20);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(cardColor);
        gradientDrawable.setCornerRadius(getDimens().dpFloat(20.0f));
        gradientDrawable.setStroke(getDimens().dp(1), strokeColor);
        linearLayout.setBackground(gradientDrawable);
        // The card keeps its place in layout while hidden, so layoutCard can size it before
        // revealCard fades it in.
        linearLayout.setVisibility(4);
        card = linearLayout;
        linearLayout.addView(ViewFactory.createTextView(getDimens(), "Enter your Midnight key", 20.0f, textColor, false, 24));
        LinearLayout linearLayout2 = card;
        if (linearLayout2 != null) {
            TextView bodyText = ViewFactory.createTextView(getDimens(), "Redeem your key in the ACME Discord first. It locks to this device; you can move it to another device with Reset key in Discord.", 12.0f, dimTextColor, false, 56);
            bodyText.setPadding(0, getDimens().dp(7), 0, getDimens().dp(16));
            bodyText.setLineSpacing(getDimens().dpFloat(2.0f), 1.0f);
            linearLayout2.addView(bodyText);
            GradientDrawable fieldDrawable = new GradientDrawable();
            fieldDrawable.setColor(fieldColor);
            fieldDrawable.setCornerRadius(getDimens().dpFloat(13.0f));
            fieldDrawable.setStroke(getDimens().dp(1), strokeColor);
            fieldBg = fieldDrawable;
            EditText editTextView = new EditText(this);
            editTextView.setHint("MN-H-XXXXX-XXXXX-XXXXX-XXXXX");
            editTextView.setInputType(528385);
            editTextView.setImeOptions(268435462);
            // AllCaps upper-cases both typed and pasted text. The limit of 40 is above the 28
            // characters of a full key, so any paste of up to 40 characters is kept whole.
            editTextView.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(40)});
            editTextView.setMaxLines(1);
            editTextView.setTextSize(13.0f);
            editTextView.setTypeface(Typeface.MONOSPACE);
            editTextView.setTextColor(textColor);
            editTextView.setHintTextColor(hintColor);
            editTextView.setHighlightColor(1517052927);
            GradientDrawable fieldBg2 = fieldBg;
            if (fieldBg2 != null) {
                editTextView.setBackground(fieldBg2);
                // The 64dp end padding keeps typed text clear of the Paste label, which is laid
                // over the field in the same FrameLayout.
                editTextView.setPadding(getDimens().dp(13), getDimens().dp(13), getDimens().dp(64), getDimens().dp(13));
                editTextView.setOnEditorActionListener(new EditorActionHandler(this, (byte) 1));
                editTextView.setOnFocusChangeListener(new LicenseFocusListener(this));
                editTextView.addTextChangedListener(new KeyTextWatcher(editTextView, this));
                keyField = editTextView;
                TextView pasteActionText = ViewFactory.createTextView(getDimens(), "Paste", 12.5f, focusColor, true, 48);
                pasteActionText.setGravity(17);
                pasteActionText.setPadding(getDimens().dp(12), getDimens().dp(10), getDimens().dp(14), getDimens().dp(10));
                pasteActionText.setOnClickListener(new ClickRouter(this, (byte) 2));
                LinearLayout linearLayout3 = card;
                if (linearLayout3 != null) {
                    FrameLayout inputWrapper = new FrameLayout(this);
                    EditText editText = keyField;
                    if (editText != null) {
                        inputWrapper.addView(editText, new FrameLayout.LayoutParams(-1, -2));
                        FrameLayout.LayoutParams pasteLp = new FrameLayout.LayoutParams(-2, -2);
                        pasteLp.gravity = 8388629;
                        // The Paste label is added after the field, so it draws on top of it.
                        inputWrapper.addView(pasteActionText, pasteLp);
                        linearLayout3.addView(inputWrapper, new LinearLayout.LayoutParams(-1, -2));
                        LegalDoc legalDoc = LegalDocs.terms;
                        // The row starts from agreeTicked, so a recreated activity shows the
                        // user's earlier choice.
                        Pair agreeRowViews = LegalDocs.createAgreementRow(getDimens(), dimTextColor, focusColor, hintColor, agreeTicked, new ActionDispatcher(this, (byte) 3));
                        LinearLayout linearLayout4 = (LinearLayout) agreeRowViews.first;
                        CheckBox checkBox = (CheckBox) agreeRowViews.second;
                        agreeRow = linearLayout4;
                        agreeBox = checkBox;
                        LinearLayout linearLayout5 = card;
                        if (linearLayout5 != null) {
                            if (linearLayout4 == null) {
                                TypefaceCompatBase.throwLateinitError("agreeRow");
                                throw null;
                            }
                            LinearLayout.LayoutParams agreeLayoutParams = new LinearLayout.LayoutParams(-1, -2);
                            agreeLayoutParams.topMargin = getDimens().dp(12);
                            linearLayout5.addView(linearLayout4, agreeLayoutParams);
                            ActivateButtonView activateButtonView = new ActivateButtonView(this, new LicenseTask(this, (byte) 1));
                            submitButton = activateButtonView;
                            LinearLayout linearLayout6 = card;
                            if (linearLayout6 != null) {
                                LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(-1, getDimens().dp(46));
                                buttonLayoutParams.topMargin = getDimens().dp(10);
                                linearLayout6.addView(activateButtonView, buttonLayoutParams);
                                LinearLayout linearLayout7 = card;
                                if (linearLayout7 != null) {
                                    primaryActionText = ViewFactory.createTextView(getDimens(), LegalDocs.linkDocuments(this, "By activating you agree to the ", focusColor), 11.0f, hintColor, false, 56);
                                    primaryActionText.setGravity(17);
                                    primaryActionText.setLineSpacing(getDimens().dpFloat(1.5f), 1.0f);
                                    primaryActionText.setPadding(getDimens().dp(4), getDimens().dp(10), getDimens().dp(4), 0);
                                    primaryActionText.setMovementMethod(LinkMovementMethod.getInstance());
                                    primaryActionText.setHighlightColor(0);
                                    linearLayout7.addView(primaryActionText, new LinearLayout.LayoutParams(-1, -2));
                                    // The status label starts empty and showStatus fills it.
                                    // setMinLines(1) reserves its height, so the card does not
                                    // jump when the first message appears.
                                    TextView statusLabelView = ViewFactory.createTextView(getDimens(), "", 12.0f, dimTextColor, false, 56);
                                    statusLabelView.setGravity(17);
                                    statusLabelView.setPadding(0, getDimens().dp(13), 0, 0);
                                    statusLabelView.setMinLines(1);
                                    statusView = statusLabelView;
                                    LinearLayout linearLayout8 = card;
                                    if (linearLayout8 != null) {
                                        linearLayout8.addView(statusLabelView, new LinearLayout.LayoutParams(-1, -2));
                                        FrameLayout frameLayout = new FrameLayout(this);
                                        holder = frameLayout;
                                        LinearLayout linearLayout9 = card;
                                        if (linearLayout9 != null) {
                                            FrameLayout.LayoutParams cardLayoutParams = new FrameLayout.LayoutParams(-2, -2);
                                            cardLayoutParams.gravity = 17;
                                            frameLayout.addView(linearLayout9, cardLayoutParams);
                                            ScrollView scrollView = new ScrollView(this);
                                            scrollView.setFillViewport(true);
                                            scrollView.setVerticalScrollBarEnabled(false);
                                            FrameLayout frameLayout2 = holder;
                                            if (frameLayout2 != null) {
                                                scrollView.addView(frameLayout2, new FrameLayout.LayoutParams(-1, -2));
                                                scroller = scrollView;
                                                // The ScrollView becomes the content view. Its
                                                // holder FrameLayout carries the padding that
                                                // layoutCard sets around the card.
                                                setContentView((View) scrollView);
                                                gateScene = new SplashView(this);
                                                View decorView = getWindow().getDecorView();
                                                decorView.getClass();
                                                ViewGroup viewGroup = (ViewGroup) decorView;
                                                SplashView splashView = gateScene;
                                                if (splashView != null) {
                                                    // Index 0 puts the splash scene behind the content
                                                    // view in the decor view, so the card draws over it.
                                                    viewGroup.addView(splashView, 0, new ViewGroup.LayoutParams(-1, -1));
                                                    SplashView splashView2 = gateScene;
                                                    if (splashView2 != null) {
                                                        splashView2.addOnLayoutChangeListener(new LayoutListener(this, (byte) 0));
                                                        ScrollView scrollView2 = scroller;
                                                        if (scrollView2 != null) {
                                                            scrollView2.addOnLayoutChangeListener(new LayoutListener(this, (byte) 1));
                                                            String storedKey = AppState2.getStoredKey(this);
                                                            // loadState and the lastMessage read share one hold
                                                            // of AppState2.lock, so the message comes from
                                                            // the state just loaded.
                                                            synchronized (AppState2.lock) {
                                                                AppState2.loadState(this);
                                                                savedMessage = AppState2.state.reason;
                                                            }
                                                            // A stored key is put back in the field, so it stays
                                                            // visible and editable if its check fails.
                                                            if (storedKey != null) {
                                                                EditText storedKeyField = keyField;
                                                                if (storedKeyField != null) {
                                                                    storedKeyField.setText(storedKey);
                                                                } else {
                                                                    TypefaceCompatBase.throwLateinitError("field");
                                                                    throw null;
                                                                }
                                                            }
                                                            SplashView splashView3 = gateScene;
                                                            // When the activity is recreated, the intro is
                                                            // skipped. The scene is marked finished, the card is
                                                            // shown at once, and the last saved message, if any,
                                                            // appears in the error colour.
                                                            if (savedInstanceState != null) {
                                                                if (splashView3 != null) {
                                                                    splashView3.finished = true;
                                                                    splashView3.invalidate();
                                                                    revealCard();
                                                                    if (savedMessage != null) {
                                                                        showStatus(errorColor, savedMessage);
                                                                        return;
                                                                    }
                                                                    return;
                                                                }
                                                                TypefaceCompatBase.throwLateinitError("scene");
                                                                throw null;
                                                            }
                                                            // With a stored key, the ring jumps straight to 0.86
                                                            // with no animation. The key check runs on a
                                                            // "midnight-key" thread while the intro plays.
                                                            // valueHolder and booleanBox are handed to both the
                                                            // intro callback and that thread, and they have the
                                                            // same types onStoredKeyChecked reads.
                                                            if (storedKey != null) {
                                                                ValueHolder valueHolder = new ValueHolder();
                                                                BooleanBox booleanBox = new BooleanBox();
                                                                if (splashView3 != null) {
                                                                    AnimatedFloat ringProgress = splashView3.ringProgress;
                                                                    ringProgress.value = 0.86f;
                                                                    ringProgress.target = 0.86f;
                                                                    ringProgress.state = 0;
                                                                    ringProgress.startTime = 0L;
                                                                    ringProgress.view.invalidate();
                                                                    SplashView splashView4 = gateScene;
                                                                    if (splashView4 != null) {
                                                                        splashView4.setCaption("Checking your key…");
                                                                        SplashView splashView5 = gateScene;
                                                                        if (splashView5 != null) {
                                                                            splashView5.start2(true, new ResultDispatchTask(booleanBox, valueHolder, this, (byte) 4));
                                                                            new Thread(new WebhookPostTask(this, valueHolder, booleanBox, (byte) 5), "midnight-key").start();
                                                                            return;
                                                                        }
                                                                        TypefaceCompatBase.throwLateinitError("scene");
                                                                        throw null;
                                                                    }
                                                                    TypefaceCompatBase.throwLateinitError("scene");
                                                                    throw null;
                                                                }
                                                                TypefaceCompatBase.throwLateinitError("scene");
                                                                throw null;
                                                            }
                                                            // No stored key: play the intro, then pass
                                                            // savedMessage to the action that runs after it.
                                                            if (splashView3 != null) {
                                                                splashView3.start2(false, new ActionRunner(this, savedMessage, (byte) 8));
                                                                return;
                                                            }
                                                            TypefaceCompatBase.throwLateinitError("scene");
                                                            throw null;
                                                        }
                                                        TypefaceCompatBase.throwLateinitError("root");
                                                        throw null;
                                                    }
                                                    TypefaceCompatBase.throwLateinitError("scene");
                                                    throw null;
                                                }
                                                TypefaceCompatBase.throwLateinitError("scene");
                                                throw null;
                                            }
                                            TypefaceCompatBase.throwLateinitError("holder");
                                            throw null;
                                        }
                                        TypefaceCompatBase.throwLateinitError("card");
                                        throw null;
                                    }
                                    TypefaceCompatBase.throwLateinitError("card");
                                    throw null;
                                }
                                TypefaceCompatBase.throwLateinitError("card");
                                throw null;
                            }
                            TypefaceCompatBase.throwLateinitError("card");
                            throw null;
                        }
                        TypefaceCompatBase.throwLateinitError("card");
                        throw null;
                    }
                    TypefaceCompatBase.throwLateinitError("field");
                    throw null;
                }
                TypefaceCompatBase.throwLateinitError("card");
                throw null;
            }
            TypefaceCompatBase.throwLateinitError("fieldBg");
            throw null;
        }
        TypefaceCompatBase.throwLateinitError("card");
        throw null;
    }

    /**
     * Any running status animation is cancelled before the new one starts, so fast successive
     * messages never leave the label half faded. The new text fades in from 4dp below over 220ms.
     */
    public final void showStatus(int textColorValue, String message) {
        TextView statusLabelView = statusView;
        if (statusLabelView != null) {
            statusLabelView.animate().cancel();
            TextView statusText = statusView;
            if (statusText != null) {
                statusText.setTextColor(textColorValue);
                TextView statusLabelText = statusView;
                if (statusLabelText != null) {
                    statusLabelText.setText(message);
                    statusLabelText = statusView;
                    if (statusLabelText != null) {
                        statusLabelText.setAlpha(0.0f);
                        statusLabelText = statusView;
                        if (statusLabelText != null) {
                            statusLabelText.setTranslationY(getDimens().dpFloat(4.0f));
                            statusLabelText = statusView;
                            if (statusLabelText != null) {
                                statusLabelText.animate().alpha(1.0f).translationY(0.0f).setStartDelay(0).setDuration(220).start();
                                return;
                            }
                            TypefaceCompatBase.throwLateinitError("status");
                            throw null;
                        }
                        TypefaceCompatBase.throwLateinitError("status");
                        throw null;
                    }
                    TypefaceCompatBase.throwLateinitError("status");
                    throw null;
                }
                TypefaceCompatBase.throwLateinitError("status");
                throw null;
            }
            TypefaceCompatBase.throwLateinitError("status");
            throw null;
        }
        TypefaceCompatBase.throwLateinitError("status");
        throw null;
    }

    /**
     * A null accent means no verdict. The border is then 2dp in focusColor while the field has
     * focus, and 1dp in strokeColor otherwise. A non-null accent always draws 2dp in that colour,
     * as with errorColor after a blank submit.
     */
    public final void updateFieldBorder(Integer borderAccent) {
        GradientDrawable fieldBackground = fieldBg;
        if (fieldBackground != null) {
            ViewFactory viewFactory = getDimens();
            int borderWidth = 1;
            if (borderAccent == null) {
                EditText editText = keyField;
                if (editText != null) {
                    if (editText.isFocused()) {
                        borderWidth = 2;
                    }
                } else {
                    TypefaceCompatBase.throwLateinitError("field");
                    throw null;
                }
            } else {
                borderWidth = 2;
            }
            fieldBackground.setStroke(viewFactory.dp(borderWidth), borderAccent != null ? borderAccent.intValue() : keyField.isFocused() ? focusColor : strokeColor);
            return;
        }
        TypefaceCompatBase.throwLateinitError("fieldBg");
        throw null;
    }

    /**
     * Places the card to match the splash scene's current size, animating the scene over
     * animationDuration ms. A width or height of 0 means the scene has not been measured yet, so
     * the work is posted back to the scene with the same duration.
     */
    public final void layoutCard(long animationDuration) {
        LinearLayout cardLayout;
        FrameLayout.LayoutParams params;
        SplashView splashView = gateScene;
        if (splashView != null) {
            int width = splashView.getWidth();
            SplashView splashView2 = gateScene;
            if (splashView2 != null) {
                int height = splashView2.getHeight();
                boolean measurementsReady = (width == 0 || height == 0) ? false : true;
                if (measurementsReady) {
                    LinearLayout cardLayout2 = card;
                    if (cardLayout2 != null) {
                        ViewGroup.LayoutParams cardLayoutParams = cardLayout2.getLayoutParams();
                        cardLayoutParams.getClass();
                        FrameLayout.LayoutParams typedCardParams = (FrameLayout.LayoutParams) cardLayoutParams;
                        // Screens wider than 1.15 times their height put the card beside the
                        // scene. Example: a 1000×800 px scene gives 1000 > 920, so holder gets a
                        // 470 px left padding and the card is min(420dp, 530 px − 44dp) wide.
                        if (width > height * 1.15f) {
                            SplashView splashView3 = gateScene;
                            if (splashView3 != null) {
                                splashView3.animateTo(0.26f, 0.47f, 1.0f, animationDuration);
                                SplashView splashView4 = gateScene;
                                if (splashView4 != null) {
                                    AnimatedFloat.animateTo(splashView4.ringScale, 1.0f, 200L);
                                    FrameLayout frameLayout = holder;
                                    if (frameLayout != null) {
                                        frameLayout.setPadding((int) (((float) width) * 0.47f), getDimens().dp(12), getDimens().dp(20), getDimens().dp(12));
                                        params = typedCardParams;
                                        params.width = Math.min(getDimens().dp(420), ((int) (((float) width) * 0.53f)) - getDimens().dp(44));
                                        params.gravity = 17;
                                        cardLayout = card;
                                        if (cardLayout != null) {
                                            cardLayout.setLayoutParams(params);
                                            return;
                                        }
                                        TypefaceCompatBase.throwLateinitError("card");
                                        throw null;
                                    }
                                    TypefaceCompatBase.throwLateinitError("holder");
                                    throw null;
                                }
                                TypefaceCompatBase.throwLateinitError("scene");
                                throw null;
                            }
                            TypefaceCompatBase.throwLateinitError("scene");
                            throw null;
                        }
                        // Otherwise the card is stacked, with width min(420dp, width − 32dp).
                        // Normally holder's top padding is 41% of the height, which is 328 px on
                        // an 800 px tall scene. compactLayout cuts that padding to 12dp, changes
                        // the card's gravity and scales the ring down to 0.
                        SplashView splashView5 = gateScene;
                        if (splashView5 != null) {
                            splashView5.animateTo(0.5f, 0.25f, 0.82f, animationDuration);
                            SplashView splashView6 = gateScene;
                            if (splashView6 != null) {
                                AnimatedFloat.animateTo(splashView6.ringScale, compactLayout ? 0.0f : 1.0f, 200L);
                                FrameLayout frameLayout2 = holder;
                                if (frameLayout2 != null) {
                                    float artCenterY = ((float) height) * 0.41f;
                                    frameLayout2.setPadding(getDimens().dp(16), compactLayout ? getDimens().dp(12) : (int) artCenterY, getDimens().dp(16), getDimens().dp(16));
                                    params = typedCardParams;
                                    params.width = Math.min(getDimens().dp(420), width - getDimens().dp(32));
                                    params.gravity = compactLayout ? 17 : 49;
                                    cardLayout = card;
                                    if (cardLayout != null) {
                                        cardLayout.setLayoutParams(params);
                                        return;
                                    }
                                    TypefaceCompatBase.throwLateinitError("card");
                                    throw null;
                                }
                                TypefaceCompatBase.throwLateinitError("holder");
                                throw null;
                            }
                            TypefaceCompatBase.throwLateinitError("scene");
                            throw null;
                        }
                        TypefaceCompatBase.throwLateinitError("scene");
                        throw null;
                    }
                    TypefaceCompatBase.throwLateinitError("card");
                    throw null;
                } else {
                    SplashView splashView7 = gateScene;
                    if (splashView7 != null) {
                        splashView7.post(new LicenseRetryTask(this, animationDuration));
                        return;
                    }
                    TypefaceCompatBase.throwLateinitError("scene");
                    throw null;
                }
            }
            TypefaceCompatBase.throwLateinitError("scene");
            throw null;
        }
        TypefaceCompatBase.throwLateinitError("scene");
        throw null;
    }

    /**
     * A damped horizontal shake with keyframes 0, −d, d, −0.6d, 0.6d, −0.3d, 0, where d = 9dp. It
     * runs over 420ms and ends back at rest.
     */
    public final void shakeCard() {
        float shakeDistance = getDimens().dpFloat(9.0f);
        LinearLayout cardLayout = card;
        if (cardLayout != null) {
            Property<View, Float> property = View.TRANSLATION_X;
            float negativeShakeDistance = -shakeDistance;
            ObjectAnimator animator = ObjectAnimator.ofFloat(cardLayout, property, 0.0f, negativeShakeDistance, shakeDistance, 0.6f * negativeShakeDistance, 0.6f * shakeDistance, 0.3f * negativeShakeDistance, 0.0f);
            animator.setDuration(420);
            animator.start();
            return;
        }
        TypefaceCompatBase.throwLateinitError("card");
        throw null;
    }

    /**
     * Checks run in a fixed order: first a blank field, then the terms box. The request starts
     * only when both pass. submitting and dismissed block re-entry, so repeated taps during a
     * request or after unlock do nothing.
     */
    public final void submitKey() {
        ObjectAnimator agreeShake;
        if (submitting || dismissed) {
            return;
        }
        EditText editText = keyField;
        if (editText != null) {
            String trimmedInput = editText.getText().toString();
            if (StringUtils.isBlank(trimmedInput)) {
                shakeCard();
                updateFieldBorder(errorColor);
                showStatus(errorColor, "Type or paste your key first.");
            } else if (agreeBox != null) {
                if (!agreeBox.isChecked()) {
                    LinearLayout linearLayout = agreeRow;
                    if (linearLayout != null) {
                        float shiftDistance = getDimens().dpFloat(6.0f);
                        Property<View, Float> property = View.TRANSLATION_X;
                        float negativeShiftDistance = -shiftDistance;
                        // A smaller 6dp shake moves only the agreement row, pointing at the
                        // unticked box and leaving the key field's border alone.
                        agreeShake = ObjectAnimator.ofFloat(linearLayout, property, 0.0f, negativeShiftDistance, shiftDistance, 0.5f * negativeShiftDistance, 0.5f * shiftDistance, 0.0f);
                        agreeShake.setDuration(360);
                        agreeShake.start();
                        showStatus(errorColor, "Tick the box to agree to the terms first.");
                        return;
                    }
                    TypefaceCompatBase.throwLateinitError("agreeRow");
                    throw null;
                }

                // submitting is set before the thread starts, so the guard above holds for the
                // whole request. updateFieldBorder(null) clears any error or warning accent left
                // from the last attempt.
                submitting = true;
                ActivateButtonView button = submitButton;
                if (button != null) {
                    button.setChecked(true);
                    SplashView splashView = gateScene;
                    if (splashView != null) {
                        splashView.setBusy(true);
                        updateFieldBorder(null);
                        TextView textView = statusView;
                        if (textView != null) {
                            textView.animate().cancel();
                            textView = statusView;
                            if (textView != null) {
                                textView.animate().alpha(0.0f).setDuration(150).start();
                                // uptimeMillis is monotonic, so a duration measured from it is not
                                // skewed by wall-clock changes.
                                long requestStartTime = SystemClock.uptimeMillis();
                                new Thread(new ActivationTask(this, trimmedInput, requestStartTime), "midnight-key").start();
                                return;
                            }
                            TypefaceCompatBase.throwLateinitError("status");
                            throw null;
                        }
                        TypefaceCompatBase.throwLateinitError("status");
                        throw null;
                    }
                    TypefaceCompatBase.throwLateinitError("scene");
                    throw null;
                }
                TypefaceCompatBase.throwLateinitError("button");
                throw null;
            } else {
                TypefaceCompatBase.throwLateinitError("agreeBox");
                throw null;
            }
        } else {
            TypefaceCompatBase.throwLateinitError("field");
            throw null;
        }
    }

    /**
     * A TextValue result is shown as a warning with a shake, and a NamedTag result as an error
     * without one. ObjectSingleton changes nothing here. Any other ApiResult type throws
     * AppException, so a new result type needs a branch here.
     */
    public final void applyResult(ApiResult result) {
        if (result instanceof TextValue) {
            shakeCard();
            updateFieldBorder(warningColor);
            showStatus(warningColor, ((TextValue) result).text);
        } else if (result instanceof NamedTag) {
            updateFieldBorder(errorColor);
            showStatus(errorColor, ((NamedTag) result).text);
        } else if (!(result instanceof ObjectSingleton)) {
            throw new AppException();
        }
    }

    /**
     * Runs at most once, guarded by cardRevealed, and never after dismissGate. It fades out the
     * scene's intro, lays the card out over 560ms, then raises the card 28dp and fades it in over
     * 420ms after a 160ms delay.
     */
    public final void revealCard() {
        ViewGroup viewGroup;
        if (cardRevealed) {
            return;
        }
        if (!dismissed) {
            View cardView;
            cardRevealed = true;
            SplashView gateScene = this.gateScene;
            if (gateScene != null) {
                gateScene.setCaption(null);
                gateScene = this.gateScene;
                if (gateScene != null) {
                    AnimatedFloat.animateTo(gateScene.intro, 0.0f, 200L);
                    gateScene = this.gateScene;
                    if (gateScene != null) {
                        AnimatedFloat.animateTo(gateScene.fadeOut, 1.0f, 500L);
                        layoutCard(560);
                        cardView = card;
                        if (cardView != null) {
                            cardView.setVisibility(0);
                            cardView = card;
                            if (cardView != null) {
                                cardView.setAlpha(0.0f);
                                cardView = card;
                                if (cardView != null) {
                                    cardView.setTranslationY(getDimens().dpFloat(28.0f));
                                    cardView = card;
                                    if (cardView != null) {
                                        cardView.animate().alpha(1.0f).translationY(0.0f).setStartDelay(160).setDuration(420).setInterpolator(new DecelerateInterpolator(1.6f)).start();
                                        viewGroup = card;
                                        if (viewGroup != null) {
                                            int childCount = viewGroup.getChildCount();
                                            // Each child fades in on a 55ms stagger starting at
                                            // 240ms. With the seven children added in onCreate,
                                            // the last one starts at 240 + 6 × 55 = 570ms and ends
                                            // at 910ms.
                                            for (int childIndex = 0; childIndex < childCount; childIndex++) {
                                                ViewGroup viewGroup2 = card;
                                                if (viewGroup2 != null) {
                                                    View childView = viewGroup2.getChildAt(childIndex);
                                                    childView.setAlpha(0.0f);
                                                    childView.setTranslationY(getDimens().dpFloat(10.0f));
                                                    childView.animate().alpha(1.0f).translationY(0.0f).setStartDelay(((long) childIndex) * 55 + 240).setDuration(340).setInterpolator(new DecelerateInterpolator(1.6f)).start();
                                                } else {
                                                    TypefaceCompatBase.throwLateinitError("card");
                                                    throw null;
                                                }
                                            }
                                            return;
                                        }
                                        TypefaceCompatBase.throwLateinitError("card");
                                        throw null;
                                    }
                                    TypefaceCompatBase.throwLateinitError("card");
                                    throw null;
                                }
                                TypefaceCompatBase.throwLateinitError("card");
                                throw null;
                            }
                            TypefaceCompatBase.throwLateinitError("card");
                            throw null;
                        }
                        TypefaceCompatBase.throwLateinitError("card");
                        throw null;
                    }
                    TypefaceCompatBase.throwLateinitError("scene");
                    throw null;
                }
                TypefaceCompatBase.throwLateinitError("scene");
                throw null;
            }
            TypefaceCompatBase.throwLateinitError("scene");
            throw null;
        }
    }

    /**
     * This runs at most once. Setting dismissed also stops any later stored-key result, card
     * reveal or submit. With authorized false, the ring fills to 1 over 320ms and the follow-up
     * step runs after 380ms, with no card fade and no status text.
     */
    public final void dismissGate(boolean authorized) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        SplashView gateScene = this.gateScene;
        if (gateScene != null) {
            gateScene.setCaption(null);
            Handler handler = mainHandler;
            if (!authorized) {
                gateScene = this.gateScene;
                if (gateScene != null) {
                    gateScene.ringProgress.startAnimation(1.0f, 320, 0, DecelFunctionRef.DECEL);
                    handler.postDelayed(new DelayedAction(this, (byte) 0), 380);
                    return;
                }
                TypefaceCompatBase.throwLateinitError("scene");
                throw null;
            }

            // On the authorized path the keyboard is hidden first. The card then shrinks to 96%
            // and fades out between 380ms and 640ms. The steps at 440ms and 1300ms go through
            // mainHandler, so onDestroy cancels them. The card's end action is tied to its view
            // animator and is not cancelled there.
            Object systemService = getSystemService("input_method");
            systemService.getClass();
            InputMethodManager inputMethodManager = (InputMethodManager) systemService;
            EditText editText = keyField;
            if (editText != null) {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                showStatus(successColor, "Key accepted");
                gateScene = this.gateScene;
                if (gateScene != null) {
                    // A still scene gets no pulse restart.
                    if (!gateScene.still) {
                        gateScene.pulseStartTime = SystemClock.uptimeMillis();
                        gateScene.invalidate();
                    }
                    LinearLayout linearLayout = card;
                    if (linearLayout != null) {
                        linearLayout.animate().alpha(0.0f).scaleX(0.96f).scaleY(0.96f).translationY(-getDimens().dpFloat(14.0f)).setStartDelay(380).setDuration(260).withEndAction(new DelayedAction(this, (byte) 1)).start();
                        handler.postDelayed(new DelayedAction(this, (byte) 2), 440);
                        handler.postDelayed(new DelayedAction(this, (byte) 3), 1300);
                        return;
                    }
                    TypefaceCompatBase.throwLateinitError("card");
                    throw null;
                }
                TypefaceCompatBase.throwLateinitError("scene");
                throw null;
            }
            TypefaceCompatBase.throwLateinitError("field");
            throw null;
        }
        TypefaceCompatBase.throwLateinitError("scene");
        throw null;
    }

    @Override
    public final void onDestroy() {
        // Drops every pending delayed step posted by dismissGate, so none runs against a destroyed
        // activity.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        bundle.getClass();
        super.onSaveInstanceState(bundle);
        // agreeBox is null when onCreate returned early for a licensed user. Nothing is saved
        // then, and a recreated activity reads agreeTicked as false.
        CheckBox checkBox = agreeBox;
        if (checkBox != null) {
            if (checkBox == null) {
                TypefaceCompatBase.throwLateinitError("agreeBox");
                throw null;
            }
            bundle.putBoolean("agreeTicked", checkBox.isChecked());
        }
    }

}
