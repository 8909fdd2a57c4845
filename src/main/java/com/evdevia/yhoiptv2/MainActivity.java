/*
 * Runs a web-based video player screen with two WebViews: one browses and searches, the other
 * plays a chosen item's address full screen. onCreate finds the views, reads small text settings
 * files and four JSON item lists (programs, favorites, videos, recent history) from app-private
 * storage, and attaches the button, list and menu handlers. Each list has its own adapter, save
 * method and file, and the handlers save a list again after they change it. Both WebViews share
 * one client class per kind and one main-thread Handler whose delayed scripts start, unmute and
 * enlarge the page video and check for sound; Back, the next player page and onDestroy clear that
 * Handler. The static registrationKey decides whether a registration prompt is scheduled once
 * playback starts.
 */
package com.evdevia.yhoiptv2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.ui.BottomTabListener;
import app.ui.CancelDialogListener;
import app.ui.CloseDialogListener;
import app.ui.ContentFragment;
import app.ui.DeviceHelper;
import app.ui.DismissDialogListener;
import app.ui.FavoriteItem;
import app.ui.FavoriteItemListType;
import app.ui.FavoritesDialogListener;
import app.ui.IndexPageClickListener;
import app.ui.ItemCardAdapter;
import app.ui.ItemCompactAdapter;
import app.ui.ItemGridAdapter;
import app.ui.ItemListAdapter;
import app.ui.PlaylistFetcher;
import app.ui.PrimaryItemDialogListener;
import app.ui.RecentDialogListener;
import app.ui.RegistrationChecker;
import app.ui.SearchResetListener;
import app.ui.VideoDialogListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.evdevia.library.BottomBarItem;
import com.evdevia.library.BottomBarLayout;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity {
    /**
     * One ContentFragment per bottom-bar item, kept in the same order as the bar's items; the
     * options menu adds and removes entries here together with the bar, so index i of this list
     * matches bar item i.
     */
    public List<ContentFragment> tabFragments = new ArrayList<>();
    /**
     * Browsing view for the local search, help and about pages and for typed addresses. It is
     * blanked before playback starts and set to null in onDestroy, so code that touches it must
     * not run after destroy.
     */
    public WebView webView;
    /**
     * Player view that loads the chosen item's address. The injected scripts and the audio poll
     * target it, and Back loads about:blank into it to stop playback.
     */
    public WebView playerWebView;
    /**
     * Receives the view a page hands over through onShowCustomView when its video goes full
     * screen; onHideCustomView and Back remove that view again.
     */
    public FrameLayout fullVideoContainer;
    public ProgressBar progressBar;
    /**
     * Image that the refresh button shows together with playback mode; tapping it hides it and
     * restores the system bars.
     */
    public ImageView mainImage;
    /**
     * Backdrop made visible when playback starts; Back hides it, and onShowCustomView hides it
     * three seconds after full screen begins.
     */
    public TextView bgPicView;
    /**
     * While true, onHideCustomView leaves the full-screen view and flags untouched. In the code
     * shown it keeps its initial false.
     */
    public boolean customViewPending = false;
    /**
     * True from onShowCustomView until onHideCustomView or Back takes the full-screen view away;
     * onHideCustomView acts only while it is true.
     */
    public boolean fullscreenActive = false;
    public View fullscreenView;
    /**
     * Callback from the page's full-screen request. It is told onCustomViewHidden once the view is
     * removed and then cleared, so the page is notified a single time.
     */
    public WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Set when the registration prompt is shown, so scheduleRegistrationPrompt shows it at most
     * once for this activity instance.
     */
    public boolean noticeShown = false;
    /**
     * Address of the last page started in either WebView, also set directly when help, about,
     * register or the search page is loaded. Back and the home button call contains on it, so it
     * has to be non-null before they run.
     */
    public String currentUrl;
    /**
     * Title and address captured in onPageFinished while the browsing view is shown; items added
     * from the current page take these as their title and address.
     */
    public String pageTitle;
    public String pageUrl;
    public long timestampX;
    public long timestampY;
    public BottomBarLayout bottomBar;
    public EditText urlInput;
    public Button showPageButton;
    public Button refreshButton;
    public Context appContext;
    /**
     * Counts media play/pause key presses: odd counts pause the player view and even counts resume
     * it.
     */
    public int keyPressCount = 0;
    /**
     * Cover width and height in pixels pushed into the program, favorite and video adapters. The
     * 200 and 150 here hold until onCreate restores the saved size through dpToPx.
     */
    public int cardWidth = 200; // 默认宽度
    public int cardHeight = 150;
    public String registerStatus;
    /**
     * Android ID read in onCreate; it is shown in the dialogs, appended to the registration
     * addresses and matched inside registrationKey.
     */
    public static String deviceId;
    /**
     * versionName of the installed package, or a placeholder text when the package reports none;
     * displays wrap it as "V" + appVersion + ".0".
     */
    public String appVersion;
    /**
     * Whole days since the stored install date, computed in onCreate. It stays 0 on the first run
     * and becomes 30 when the stored date cannot be parsed.
     */
    public long installDays;
    public Button addItemButton;
    public Button deleteItemButton;
    public Button clearItemButton;
    public Button editItemButton;
    public Button addChannelButton;
    public Button deleteChannelButton;
    public Button clearChannelButton;
    public Button pickFileButton;
    public Button pickVideoButton;
    public Button addVideoButton;
    public Button clearVideoButton;
    public Button deleteHistoryButton;
    public Button clearHistoryButton;
    public LinearLayout programPanel;
    public LinearLayout panelThree;
    public LinearLayout settingsPanel;
    public LinearLayout contentPanel;
    public LinearLayout addressPanel;
    public LinearLayout videoPanel;
    public LinearLayout historyPanel;
    public Button registerButton;
    public Button settingsButton;
    public Button shareButton;
    public Button helpButton;
    public Button goButton;
    public Button homeTabButton;
    public Button channelTabButton;
    public Button videoTabButton;
    public Button loveTabButton;
    public Button historyTabButton;
    public Button searchButton;
    public EditText titleEdit;
    public EditText addressEdit;
    public ImageView coverImage;
    public ItemListAdapter itemAdapter;
    public ItemCardAdapter channelAdapter;
    public ItemGridAdapter videoAdapter;
    public ItemCompactAdapter historyAdapter;
    /**
     * Item most recently long-pressed in one of the four lists; the edit button edits it and the
     * long-press dialogs are opened just after it is set.
     */
    public FavoriteItem selectedItem;
    /**
     * The four lists shown by the four ListViews. Each is loaded from and saved to its own JSON
     * file under the files directory, and each is never null after onCreate.
     */
    public List<FavoriteItem> itemList;
    public List<FavoriteItem> channelItems;
    public List<FavoriteItem> videoItems;
    public List<FavoriteItem> historyItems;
    public ListView itemListView;
    public ListView channelListView;
    public ListView videoListView;
    public ListView historyListView;
    /**
     * Registration key checked against deviceId: the device counts as registered when the key
     * contains deviceId followed by the fixed marker used in the checks.
     */
    public static String registrationKey;
    /**
     * Validity text placed in the register, help and about messages; when it is still null those
     * paths set it to the not-registered text first.
     */
    public String validityPeriod;
    /**
     * Three content-mode choices saved to nrset.txt as gd, sx or sj; onShowCustomView turns the
     * screen to landscape only when the sx choice is checked.
     */
    public RadioButton contentRadioGd;
    public RadioButton contentRadioSx;
    public RadioButton contentRadioSj;
    /**
     * Three card-size choices saved to dzset.txt as gd, sx or sj; onSizeChanged turns the checked
     * one into cardWidth and cardHeight.
     */
    public RadioButton sizeRadioGd;
    public RadioButton sizeRadioSx;
    public RadioButton sizeRadioSj;
    /**
     * Main-thread Handler shared by the player tasks: the play and sound checks and the audio
     * poll. Back, each new player page and onDestroy drop everything queued on it at once.
     */
    public Handler handler;
    public Uri snapshotUri;
    public String spareTextA;
    public String spareTextB;
    public String spareTextC;


    /**
     * Maps the checked size choice to a cover size, stores its code in dzset.txt and pushes the
     * size into three adapters. In dp the sizes are gd 200x150, sx 100x75 and sj 150x115; on a
     * screen of density 2.0, sx gives 200x150 pixels. The history adapter is not resized here.
     * During onCreate the restored selection runs this handler too, which writes the same code
     * back.
     */
    public void onSizeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.gddz) {
            cardWidth = dpToPx(200);
            cardHeight = dpToPx(150);
            // 修改存储初始化码
            File file = new File(appContext.getFilesDir().getAbsolutePath() + "/" + "dzset.txt");
            // The code is written only when the file already exists; onCreate creates it with a
            // default on first run before the restoring setChecked call triggers this handler.
            if (file.exists()) {
                try {
                    if (sizeRadioGd.isChecked()) {
                        // openFileOutput in MODE_PRIVATE truncates the file, so after the write it
                        // holds just the two-letter code that onCreate reads back.
                        FileOutputStream fout = appContext.openFileOutput("dzset.txt", MODE_PRIVATE);
                        fout.write("gd".getBytes());
                        fout.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (checkedId == R.id.sxdz) {
            cardWidth = dpToPx(100);
            cardHeight = dpToPx(75);
            // 修改存储初始化码
            File file = new File(appContext.getFilesDir().getAbsolutePath() + "/" + "dzset.txt");
            if (file.exists()) {
                try {
                    if (sizeRadioSx.isChecked()) {
                        FileOutputStream fout = appContext.openFileOutput("dzset.txt", MODE_PRIVATE);
                        fout.write("sx".getBytes());
                        fout.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (checkedId == R.id.sjdz) {
            cardWidth = dpToPx(150);
            cardHeight = dpToPx(115);
            // 修改存储初始化码
            File file = new File(appContext.getFilesDir().getAbsolutePath() + "/" + "dzset.txt");
            if (file.exists()) {
                try {
                    if (sizeRadioSj.isChecked()) {
                        FileOutputStream fout = appContext.openFileOutput("dzset.txt", MODE_PRIVATE);
                        fout.write("sj".getBytes());
                        fout.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // notifyDataSetChanged makes each adapter rebuild its rows so the new image size applies
        // to rows already on screen.
        itemAdapter.imageWidth = cardWidth;
        itemAdapter.imageHeight = cardHeight;
        itemAdapter.notifyDataSetChanged();
        channelAdapter.imageWidth = cardWidth;
        channelAdapter.imageHeight = cardHeight;
        channelAdapter.notifyDataSetChanged();
        videoAdapter.imageWidth = cardWidth;
        videoAdapter.imageHeight = cardHeight;
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the checked content-mode code in nrset.txt and changes nothing on screen; the choice
     * takes effect when onShowCustomView reads contentRadioSx.
     */
    public void onContentModeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.gdnr) {
            // 修改存储初始化码
            File file = new File(appContext.getFilesDir().getAbsolutePath() + "/" + "nrset.txt");
            // As for dzset.txt, the file has to exist already; onCreate creates it with sx on
            // first run.
            if (file.exists()) {
                try {
                    if (contentRadioGd.isChecked()) {
                        FileOutputStream fout = appContext.openFileOutput("nrset.txt", MODE_PRIVATE);
                        fout.write("gd".getBytes());
                        fout.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (checkedId == R.id.sxnr) {
            // 修改存储初始化码
            File file = new File(appContext.getFilesDir().getAbsolutePath() + "/" + "nrset.txt");
            if (file.exists()) {
                try {
                    if (contentRadioSx.isChecked()) {
                        FileOutputStream fout = appContext.openFileOutput("nrset.txt", MODE_PRIVATE);
                        fout.write("sx".getBytes());
                        fout.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (checkedId == R.id.sjnr) {
            // 修改存储初始化码
            File file = new File(appContext.getFilesDir().getAbsolutePath() + "/" + "nrset.txt");
            if (file.exists()) {
                try {
                    if (contentRadioSj.isChecked()) {
                        FileOutputStream fout = appContext.openFileOutput("nrset.txt", MODE_PRIVATE);
                        fout.write("sj".getBytes());
                        fout.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * With the switch on, the four adapters hide item addresses (showAddress is its inverse), and
     * yc is stored; with it off, no is stored. onCreate treats only yc as on, so any other stored
     * text restores the switch to off.
     */
    public void onYcSwitchChanged(Switch mySwitch, CompoundButton buttonView, boolean isChecked) {
        itemAdapter.showAddress = !isChecked;
        itemAdapter.notifyDataSetChanged();
        channelAdapter.showAddress = !isChecked;
        channelAdapter.notifyDataSetChanged();
        videoAdapter.showAddress = !isChecked;
        videoAdapter.notifyDataSetChanged();
        historyAdapter.showAddress = !isChecked;
        historyAdapter.notifyDataSetChanged();
        // The write happens only if ycset.txt exists and the switch still has the state this event
        // reports.
        if (isChecked) {
            // 如果开关被打开
            File file = new File(appContext.getFilesDir().getAbsolutePath() + "/" + "ycset.txt");
            if (file.exists()) {
                try {
                    if (mySwitch.isChecked()) {
                        FileOutputStream fout = appContext.openFileOutput("ycset.txt", MODE_PRIVATE);
                        fout.write("yc".getBytes());
                        fout.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // 如果开关被关闭
            File file = new File(appContext.getFilesDir().getAbsolutePath() + "/" + "ycset.txt");
            if (file.exists()) {
                try {
                    if (!mySwitch.isChecked()) {
                        FileOutputStream fout = appContext.openFileOutput("ycset.txt", MODE_PRIVATE);
                        fout.write("no".getBytes());
                        fout.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores ht or no in htset.txt. onBackPressed reads this file and, on ht, sends the task to
     * the background instead of navigating.
     */
    public void onHtSwitchChanged(Switch mySwitch, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // 如果开关被打开
            File file = new File(appContext.getFilesDir().getAbsolutePath() + "/" + "htset.txt");
            if (file.exists()) {
                try {
                    if (mySwitch.isChecked()) {
                        FileOutputStream fout = appContext.openFileOutput("htset.txt", MODE_PRIVATE);
                        fout.write("ht".getBytes());
                        fout.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // 如果开关被关闭
            File file = new File(appContext.getFilesDir().getAbsolutePath() + "/" + "htset.txt");
            if (file.exists()) {
                try {
                    if (!mySwitch.isChecked()) {
                        FileOutputStream fout = appContext.openFileOutput("htset.txt", MODE_PRIVATE);
                        fout.write("no".getBytes());
                        fout.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * yyyy-MM-dd format used to store and parse the install date; a stored value such as
     * 2-digit-year text that does not match makes parse fail, and installDays then falls back to
     * 30.
     */
    @SuppressLint("SimpleDateFormat")
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public MainActivity() {
        Executors.newFixedThreadPool(1);
    }

    /**
     * Builds the screen in a fixed order: first-run shortcut, window styling, device ID and
     * version, install days, playlist fetch thread, bottom bar and fragments, view lookups,
     * television or phone layout, exit timer and switches, the four lists with their handlers,
     * button handlers, saved settings, then a network check. Without a network the method returns
     * before the default page, the go button and the WebView setup, so both WebViews keep default
     * settings and clients and the dialog offers only Exit.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {
        // The key string isfrist is what is stored, so it has to keep this spelling or the
        // shortcut broadcast repeats.
        SharedPreferences pref = getSharedPreferences("first", MODE_PRIVATE);
        boolean isFirst = pref.getBoolean("isfrist", true);
        if (isFirst) {
            //创建快捷方式的Intent
            Intent shortcutIntent = new Intent();
            //指定哪个应用程序的入口
            shortcutIntent.setComponent(new ComponentName(getPackageName(), "com.evdevia.yhoiptv2.MainActivity"));
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(this, R.mipmap.ic_launcher));
            //快捷方式中的Intent为前面准备的Intent
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            //设置快捷方式的名称
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Yhoiptv");
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcutIntent.putExtra("duplicate", false);  // 设置不能重复创建快捷方式
            // The shortcut broadcast goes out only while the flag is still true, that is on the
            // first launch of this data store.
            sendBroadcast(addIntent);
        }
        // The flag is cleared on every launch; this editor is also reused below to store the
        // install date.
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isfrist", false);
        editor.apply();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 检查权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        // 允许绘制系统栏背景
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.white));
            // 状态栏文字使用深色
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // 设置导航栏颜色
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorWhite));
        // 切换到全面屏
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // From API 28 the window may draw into the display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // The modified attributes only take effect once they are set back on the window.
        getWindow().setAttributes(lp);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 禁用 ActionBar
        Objects.requireNonNull(getSupportActionBar()).hide();
        // ANDROID_ID from Settings.Secure; it is static so other code can read it while this
        // activity exists.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // 获取应用版本信息，包括版本号
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // 获取版本号
            appVersion = packageInfo.versionName;
            // versionName can be null, so a placeholder text stands in and the displays never show
            // "Vnull.0".
            if (appVersion == null) {
                appVersion = "( 未知 )"; // 处理版本号获取失败的情况
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 存储安装日期（使用 SharedPreferences）
        String installDateString = pref.getString("InstallDate", null);
        // On the first launch the current date is stored and installDays keeps its default 0.
        if (installDateString == null) {
            // 首次启动时，记录安装日期
            Date installDate = new Date();
            // commit writes synchronously, so the date is on disk before the rest of onCreate
            // runs.
            editor.putString("InstallDate", dateFormat.format(installDate));
            editor.commit();
        } else {
            // 获取已存储的安装日期
            Date installDate = null;
            try {
                // A value that does not match yyyy-MM-dd throws ParseException, leaves installDate
                // null and leads to the 30-day fallback.
                installDate = dateFormat.parse(installDateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (installDate != null) {
                // 计算已安装天数
                long millisPerDay = 24 * 60 * 60 * 1000;
                // millisPerDay is 86,400,000. A date stored 45 days and 10 hours ago gives
                // 3,924,000,000 ms, and the integer division yields 45, so partial days are
                // dropped.
                long detadays = new Date().getTime() - installDate.getTime();
                installDays = detadays / millisPerDay;
            } else {
                // An unparsable stored date yields 30.
                installDays = 30;
            }
        }
        // PlaylistFetcher runs on its own thread; any view change from it has to come back through
        // runOnUiThread, as runResultOnUiThread does.
        new Thread(new PlaylistFetcher(this)).start();
        getSupportActionBar().setTitle(DynamicAddItemActivity.class.getSimpleName());
        // fragment容器
        FrameLayout frameLayout = findViewById(R.id.fl_content);
        // 底部菜单栏BottomBarLayout
        bottomBar = findViewById(R.id.bbl);
        // 初始化底部菜单和fragment
        for (int i = 0; i < tabTitles.length; i++) {
            BottomBarItem bottomBarItem = createTabItem(i);
            bottomBar.addItem(bottomBarItem);
            // 每一个菜单Item对应一个Fragment
            int titleResId = tabTitles[i];
            ContentFragment fragment = new ContentFragment();
            Bundle bundle = new Bundle();
            // The fragment receives its tab title as the content argument.
            bundle.putString("content", getString(titleResId));
            fragment.setArguments(bundle);
            tabFragments.add(fragment);
        }
        // 设置菜单切换监听器
        bottomBar.setOnItemSelectedListener(new BottomTabListener(this));

        fullVideoContainer = findViewById(R.id.full_video);
        webView = findViewById(R.id.webView);
        // appContext is set here, before any settings handler that uses it can fire, since those
        // listeners are attached further down.
        appContext = getApplicationContext();
        playerWebView = findViewById(R.id.webView2);
        progressBar = findViewById(R.id.progressBar);
        bgPicView = findViewById(R.id.bgpic);
        // The no-argument Handler binds to the main thread's looper, so the player tasks posted on
        // it run on the UI thread.
        handler = new Handler();
        mainImage = findViewById(R.id.ImageView);
        // 初始化
        itemListView = findViewById(R.id.listView1);
        channelListView = findViewById(R.id.listView2);
        videoListView = findViewById(R.id.listView3);
        historyListView = findViewById(R.id.listView4);
        programPanel = findViewById(R.id.LinearLayout1);
        panelThree = findViewById(R.id.LinearLayout3);
        settingsPanel = findViewById(R.id.LinearLayout4);
        contentPanel = findViewById(R.id.LinearLayout5);
        addressPanel = findViewById(R.id.LinearLayout6);
        videoPanel = findViewById(R.id.LinearLayout7);
        historyPanel = findViewById(R.id.LinearLayout8);
        addItemButton = findViewById(R.id.button1);
        searchButton = findViewById(R.id.button10);
        Button deleteItemButton2 = findViewById(R.id.button1a);
        editItemButton = findViewById(R.id.button1b);
        deleteItemButton = findViewById(R.id.button2);
        clearItemButton = findViewById(R.id.button3);
        addChannelButton = findViewById(R.id.button4);
        pickFileButton = findViewById(R.id.button4b);
        deleteChannelButton = findViewById(R.id.button5);
        clearChannelButton = findViewById(R.id.button6);
        pickVideoButton = findViewById(R.id.button7b);
        addVideoButton = findViewById(R.id.button7a);
        clearVideoButton = findViewById(R.id.button7c);
        deleteHistoryButton = findViewById(R.id.button8a);
        clearHistoryButton = findViewById(R.id.button8b);
        registerButton = findViewById(R.id.buttondl);
        settingsButton = findViewById(R.id.buttonsz);
        showPageButton = findViewById(R.id.buttonym);
        refreshButton = findViewById(R.id.buttonjn);
        helpButton = findViewById(R.id.buttongy);
        shareButton = findViewById(R.id.buttonmini);
        homeTabButton = findViewById(R.id.buthome);
        channelTabButton = findViewById(R.id.butchannel);
        videoTabButton = findViewById(R.id.butvideo);
        loveTabButton = findViewById(R.id.butlove);
        historyTabButton = findViewById(R.id.buthistory);
        EditText preferenceEdit1 = findViewById(R.id.editText1);
        EditText preferenceEdit2 = findViewById(R.id.editText2);
        EditText preferenceEdit3 = findViewById(R.id.editText3);
        EditText preferenceEdit4 = findViewById(R.id.editText4);
        urlInput = findViewById(R.id.urlEditText);
        goButton = findViewById(R.id.goButton);
        contentRadioGd = findViewById(R.id.gdnr);
        contentRadioSx = findViewById(R.id.sxnr);
        contentRadioSj = findViewById(R.id.sjnr);
        sizeRadioGd = findViewById(R.id.gddz);
        sizeRadioSx = findViewById(R.id.sxdz);
        sizeRadioSj = findViewById(R.id.sjdz);
        RadioButton detailedRadioButton = findViewById(R.id.dldt);
        RadioButton conciseRadioButton = findViewById(R.id.yldt);
        RadioButton simpleRadioButton = findViewById(R.id.sjdt);
        Spinner durationSpinner = findViewById(R.id.editText5);
        Switch timerSwitch = findViewById(R.id.switchStart);
        // The one-element array lets the switch lambda keep the posted exit task and remove it
        // again when the switch is turned off.
        final Handler timerHandler = new Handler();
        final Runnable[] runnable = new Runnable[1];
        // On a television, the layout is landscape with top tab buttons and the
        // bottom bar is hidden. Elsewhere it is portrait with the bottom bar.
        if (DeviceHelper.isTelevision(MainActivity.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // 显示切换按钮
            homeTabButton.setVisibility(View.VISIBLE);
            channelTabButton.setVisibility(View.VISIBLE);
            videoTabButton.setVisibility(View.VISIBLE);
            loveTabButton.setVisibility(View.VISIBLE);
            historyTabButton.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            bottomBar.setVisibility(View.INVISIBLE);
            // White fill with a pink border and a 10-pixel corner radius for the television
            // buttons.
            int green = Color.parseColor("#FFFFFF");
            int greenBorder = Color.parseColor("#FF4081");
            float radius = 10;
            DeviceHelper.setBorderedBackground(homeTabButton, green, greenBorder, radius);
            DeviceHelper.setBorderedBackground(channelTabButton, green, greenBorder, radius);
            DeviceHelper.setBorderedBackground(videoTabButton, green, greenBorder, radius);
            DeviceHelper.setBorderedBackground(loveTabButton, green, greenBorder, radius);
            DeviceHelper.setBorderedBackground(historyTabButton, green, greenBorder, radius);
            DeviceHelper.setBorderedBackground(registerButton, green, greenBorder, radius);
            DeviceHelper.setBorderedBackground(settingsButton, green, greenBorder, radius);
            DeviceHelper.setBorderedBackground(helpButton, green, greenBorder, radius);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Pairs with the refresh button, which shows this image and enters playback mode; tapping
        // it undoes both.
        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainImage.setVisibility(View.INVISIBLE);
                restoreSystemUi();
            }
        });
        // 设置 Spinner 的数据源
        String[] durations = {"15", "30", "45", "60"};
        // Minute choices for the exit timer; selection index 1 makes 30 minutes the default.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, durations);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        durationSpinner.setAdapter(adapter);
        durationSpinner.setSelection(1);
        // 设置 Switch 的监听器
        timerSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Turning the switch on reads the minutes selected at that moment; a later spinner
            // change does not move an exit already scheduled.
            if (isChecked) {
                // 获取选择的定时时间
                int selectedMinutes = Integer.parseInt(durationSpinner.getSelectedItem().toString());
                // The notice names the chosen minutes, for example "The program will exit in 30
                // minutes".
                Toast.makeText(MainActivity.this, "The program will exit in " + selectedMinutes + " minutes", Toast.LENGTH_SHORT).show();
                // 设置新的定时关闭任务
                runnable[0] = () -> {
                    // 关闭程序
                    finishAffinity();
                    // finishAffinity closes this task's activities and System.exit then ends the
                    // process.
                    System.exit(0);
                };
                // Minutes become milliseconds: 45 minutes is 45 × 60 × 1000 = 2,700,000 ms.
                timerHandler.postDelayed(runnable[0], selectedMinutes * 60 * 1000); // 转换为毫秒
            } else {
                // 如果 Switch 关闭，取消定时关闭任务
                if (runnable[0] != null) {
                    // Only the most recently posted exit task is kept in runnable[0], so turning
                    // the switch off removes that task.
                    timerHandler.removeCallbacks(runnable[0]);
                    Toast.makeText(MainActivity.this, "Timer cancel", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Switch ycSwitch = findViewById(R.id.mySwitch1);
        // Each switch hands itself to its handler so the handler can check its current state
        // before writing the file.
        ycSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onYcSwitchChanged(ycSwitch, buttonView, isChecked));
        Switch htSwitch = findViewById(R.id.mySwitch2);
        htSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onHtSwitchChanged(htSwitch, buttonView, isChecked));
        // The program list lives in my_data_folder/item_list.json; a missing file means an empty
        // list.
        File file = new File(getFilesDir(), "my_data_folder/"
                + "item_list.json");
        if (!file.exists()) {
            itemList = new ArrayList<>();
        } else {
            StringBuilder jsonBuilder = new StringBuilder();
            try (FileInputStream fis = new FileInputStream(file);
                 InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
                 BufferedReader br = new BufferedReader(isr)) {
                String line;
                while ((line = br.readLine()) != null) {
                    jsonBuilder.append(line);
                }

                String json = jsonBuilder.toString();
                // FavoriteItemListType supplies the generic list type Gson needs to build
                // FavoriteItem objects rather than maps.
                itemList = new Gson().fromJson(json, new FavoriteItemListType(this).getType()); // 反序列化数据
            } catch (IOException e) {
                e.printStackTrace();
                // 处理异常
                Toast.makeText(MainActivity.this, "Failed to load data", Toast.LENGTH_SHORT).show();
                itemList = new ArrayList<>();
            }
        }

        // Gson returns null for an empty file, so a null result becomes an empty list here.
        if (itemList == null) {
            itemList = new ArrayList<>(); // 如果文件为空，则创建新的 List
        }
        // The adapter gets showItemMenu as its per-item menu callback.
        itemAdapter = new ItemListAdapter(this, itemList,
                MainActivity.this::showItemMenu);
        itemListView.setAdapter(itemAdapter);

        // loadChannelItems returns an empty list for a missing file, and null when the file is
        // empty, so the null check is still needed.
        channelItems = loadChannelItems();
        if (channelItems == null) {
            channelItems = new ArrayList<>(); // 如果文件为空，则创建新的
        }
        channelAdapter = new ItemCardAdapter(this, channelItems,
                MainActivity.this::showChannelMenu);
        channelListView.setAdapter(channelAdapter);

        videoItems = loadVideoItems();
        if (videoItems == null) {
            videoItems = new ArrayList<>(); // 如果文件为空，则创建新的
        }
        videoAdapter = new ItemGridAdapter(this, videoItems,
                MainActivity.this::showVideoMenu);
        videoListView.setAdapter(videoAdapter);

        // History is cut to its first ten entries, the same limit the click handlers keep when
        // they add a played item at the top.
        historyItems = loadHistoryItems();
        if (historyItems == null) {
            historyItems = new ArrayList<>(); // 如果文件为空，则创建新的
        } else if (historyItems.size() > 10) {
            // subList is a view of the loaded list, so it is copied into a new ArrayList that can
            // grow and shrink on its own.
            historyItems = new ArrayList<>(historyItems.subList(0, 10));
        }
        historyAdapter = new ItemCompactAdapter(this, historyItems,
                MainActivity.this::showHistoryMenu);
        historyListView.setAdapter(historyAdapter);
        // A ListView keeps one click listener, and each list gets another one further down, so
        // these are replaced; selectedItem is then set by the long-press handlers.
        itemListView.setOnItemClickListener((parent, view, position, id) -> selectedItem = itemList.get(position));
        channelListView.setOnItemClickListener((parent, view, position, id) -> selectedItem = channelItems.get(position));
        videoListView.setOnItemClickListener((parent, view, position, id) -> selectedItem = videoItems.get(position));
        historyListView.setOnItemClickListener((parent, view, position, id) -> selectedItem = historyItems.get(position));
        // Single-choice mode keeps the tapped row checked, which is what the delete buttons read
        // through getCheckedItemPosition.
        itemListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        channelListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        videoListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        historyListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Deletes the checked program row; with no row checked, getCheckedItemPosition returns
        // INVALID_POSITION and only a notice shows.
        deleteItemButton.setOnClickListener(view -> {
            int position = itemListView.getCheckedItemPosition();
            if (position != ListView.INVALID_POSITION) {
                itemList.remove(position);
                itemAdapter.notifyDataSetChanged();
                saveItemList();
                Toast.makeText(MainActivity.this, "Item Deleted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MainActivity.this, "No item selected", Toast.LENGTH_SHORT).show();
            }
        });
        // clearItemList empties the program list and deletes its file.
        clearItemButton.setOnClickListener(this::clearItemList);
        editItemButton.setOnClickListener(view -> {
            // Edits the item set by the last long press; before any long press a notice shows
            // instead.
            if (selectedItem != null) {
                editItem(selectedItem);
            } else {
                Toast.makeText(MainActivity.this, "Please select an item to edit.", Toast.LENGTH_SHORT).show();
            }
        });

        // Adds a placeholder item; the click handlers test its address text and refuse to play it
        // until it is edited.
        addItemButton.setOnClickListener(view -> {
            // 创建新项目
            Uri defaultImageUri = Uri.parse("android.resource://com.evdevia.yhoiptv2/drawable/icon");
            // The address text set here is exactly what onItemClick and the other click handlers
            // look for in contains.
            FavoriteItem newItem = new FavoriteItem("New Title", "New Channel Address", defaultImageUri.toString());
            itemList.add(newItem);
            itemAdapter.notifyDataSetChanged();
            saveItemList();
        });

        // The search button stores the current browsing page as a program item, with a video frame
        // as cover when one can be captured.
        searchButton.setOnClickListener(this::addItemFromPage);

        addChannelButton.setOnClickListener(view -> {
            // 创建新项目
            Uri defaultImageUri = Uri.parse("android.resource://com.evdevia.yhoiptv2/drawable/icon");
            FavoriteItem newItem = new FavoriteItem("New Title", "New Channel Address", defaultImageUri.toString());
            channelItems.add(newItem);
            channelAdapter.notifyDataSetChanged();
            saveChannelList();
        });

        // Opens the system picker for one text file, with request code 2 marking this pick.
        pickFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //使用隐式意图，调用系统方法，打开文件管理器
                Intent intent = new Intent();
                //设置intent的事件为获取文件
                intent.setAction(Intent.ACTION_GET_CONTENT);
                //文件类型设置为文本
                intent.setType("text/*");
                //不支持多选
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                //设置intent的种类为可选择的
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                //设置打开文件选择器，设置requestCode，用于区分其他的startActivityForResult
                startActivityForResult(intent, 2);
            }
        });

        // Same flow as the program delete button, for the favorites list and its file.
        deleteChannelButton.setOnClickListener(view -> {
            int position = channelListView.getCheckedItemPosition();
            if (position != ListView.INVALID_POSITION) {
                channelItems.remove(position);
                channelAdapter.notifyDataSetChanged();
                saveChannelList();
                Toast.makeText(MainActivity.this, "Item Deleted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MainActivity.this, "No item selected", Toast.LENGTH_SHORT).show();
            }
        });

        // Empties favorites; saveChannelList already deletes the file of an empty list and
        // deleteChannelFile then finds none.
        clearChannelButton.setOnClickListener(view -> {
            channelItems.clear();
            channelAdapter.notifyDataSetChanged();
            saveChannelList();
            deleteChannelFile();
            Toast.makeText(MainActivity.this, "All items deleted", Toast.LENGTH_SHORT).show();
        });

        // Opens the document picker for videos; request code 1003 makes onActivityResult build a
        // video item with a thumbnail cover.
        pickVideoButton.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("video/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, 1003);
        });

        addVideoButton.setOnClickListener(this::addVideoFromPage);

        clearVideoButton.setOnClickListener(this::clearVideoItems);

        // Same flow as the other delete buttons, for the history list and its file.
        deleteHistoryButton.setOnClickListener(view -> {
            int position = historyListView.getCheckedItemPosition();
            if (position != ListView.INVALID_POSITION) {
                historyItems.remove(position);
                historyAdapter.notifyDataSetChanged();
                saveHistoryList();
                Toast.makeText(MainActivity.this, "Item Deleted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MainActivity.this, "No item selected", Toast.LENGTH_SHORT).show();
            }
        });

        // Empties history and removes its file in the same way as the favorites clear button.
        clearHistoryButton.setOnClickListener(view -> {
            historyItems.clear();
            historyAdapter.notifyDataSetChanged();
            saveHistoryList();
            deleteHistoryFile();
            Toast.makeText(MainActivity.this, "All items deleted", Toast.LENGTH_SHORT).show();
        });

        // Tapping a program plays it; this replaces the selection listener set above.
        itemListView.setOnItemClickListener(this::onItemClick);

        // Long-pressing stores the item in selectedItem and opens the program option dialog;
        // returning true keeps the press from also counting as a click.
        itemListView.setOnItemLongClickListener((parent, view, position, id) -> {
            selectedItem = itemList.get(position);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Please select an item");
            String[] options = {"Add to Favorites", "Edit", "Delete"};
            builder.setItems(options, new PrimaryItemDialogListener(this));
            builder.setNegativeButton("Cancel", new CloseDialogListener(this));
            builder.create().show();

            // true consumes the long press.
            return true;
        });

        // Tapping a favorite plays it.
        channelListView.setOnItemClickListener(this::onChannelItemClick);

        // Favorites offer Edit, Delete and Clear; the item is stored in selectedItem before the
        // dialog shows.
        channelListView.setOnItemLongClickListener((parent, view, position, id) -> {
            selectedItem = channelItems.get(position);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Please select an item");
            String[] options = {"Edit", "Delete", "Clear"};
            builder.setItems(options, new FavoritesDialogListener(this));
            builder.setNegativeButton("Cancel", new DismissDialogListener(this));
            builder.create().show();

            return true;
        });

        // Tapping a video plays it.
        videoListView.setOnItemClickListener(this::onVideoItemClick);

        // Videos offer Add to Favorites, Edit and Delete with the item stored in selectedItem
        // first.
        videoListView.setOnItemLongClickListener((parent, view, position, id) -> {
            selectedItem = videoItems.get(position);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Please select an item");
            String[] options = {"Add to Favorites", "Edit", "Delete",};
            builder.setItems(options, new VideoDialogListener(this));
            builder.setNegativeButton("Cancel", new CloseDialogListener(this));
            builder.create().show();

            return true;
        });

        // Tapping a history entry plays it without adding another history entry.
        historyListView.setOnItemClickListener(this::onHistoryItemClick);

        // History offers Add to Favorites, Delete and Clear with the item stored in selectedItem
        // first.
        historyListView.setOnItemLongClickListener((parent, view, position, id) -> {
            selectedItem = historyItems.get(position);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Please select an item");
            String[] options = {"Add to Favorites", "Delete", "Clear"};
            builder.setItems(options, new RecentDialogListener(this));
            builder.setNegativeButton("Cancel", new DismissDialogListener(this));
            builder.create().show();

            return true;
        });

        // Home shows the browsing view and address bar and hides the lists and panels.
        homeTabButton.setOnClickListener(view -> {
            // The search page reloads when the browsing view is already shown or a help or about
            // page is current; otherwise the page that was open is shown again unchanged.
            if (webView.isShown() || currentUrl.contains("help.html") ||
                    currentUrl.contains("about.html")) {
                webView.loadUrl("file:///android_asset/web/" + "bing_search.html");
            }
            // Visibility is set for every panel in both branches so no list from another tab stays
            // on screen.
            contentPanel.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            addressPanel.setVisibility(View.VISIBLE);
            playerWebView.setVisibility(View.INVISIBLE);
            itemListView.setVisibility(View.INVISIBLE);
            channelListView.setVisibility(View.INVISIBLE);
            videoListView.setVisibility(View.INVISIBLE);
            historyListView.setVisibility(View.INVISIBLE);
            programPanel.setVisibility(View.INVISIBLE);
            panelThree.setVisibility(View.INVISIBLE);
            settingsPanel.setVisibility(View.INVISIBLE);
            videoPanel.setVisibility(View.INVISIBLE);
            historyPanel.setVisibility(View.INVISIBLE);
        });
// 节目清单切换功能
        channelTabButton.setOnClickListener(view -> {
            // The program tab shows the program list with its button panel; the page button text
            // resets to its show-page label.
            contentPanel.setVisibility(View.VISIBLE);
            addressPanel.setVisibility(View.INVISIBLE);
            itemListView.setVisibility(View.VISIBLE);
            programPanel.setVisibility(View.VISIBLE);
            panelThree.setVisibility(View.INVISIBLE);
            settingsPanel.setVisibility(View.INVISIBLE);
            videoPanel.setVisibility(View.INVISIBLE);
            historyPanel.setVisibility(View.INVISIBLE);
            channelListView.setVisibility(View.INVISIBLE);
            videoListView.setVisibility(View.INVISIBLE);
            historyListView.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.INVISIBLE);
            playerWebView.setVisibility(View.INVISIBLE);
            showPageButton.setText("显示页面");
        });
// 视频切换功能
        videoTabButton.setOnClickListener(view -> {
            // The video tab shows the video list and its panel.
            contentPanel.setVisibility(View.VISIBLE);
            videoPanel.setVisibility(View.VISIBLE);
            videoListView.setVisibility(View.VISIBLE);
            itemListView.setVisibility(View.INVISIBLE);
            channelListView.setVisibility(View.INVISIBLE);
            historyListView.setVisibility(View.INVISIBLE);
            programPanel.setVisibility(View.INVISIBLE);
            panelThree.setVisibility(View.INVISIBLE);
            settingsPanel.setVisibility(View.INVISIBLE);
            addressPanel.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.INVISIBLE);
            playerWebView.setVisibility(View.INVISIBLE);
            showPageButton.setText("显示页面");
        });

        // The favorites tab shows the favorites list; panelThree is set to GONE here rather than
        // INVISIBLE, so it takes no layout space.
        loveTabButton.setOnClickListener(view -> {
            contentPanel.setVisibility(View.VISIBLE);
            // GONE frees the space of panelThree for the list below it.
            panelThree.setVisibility(View.GONE);
            channelListView.setVisibility(View.VISIBLE);
            itemListView.setVisibility(View.INVISIBLE);
            videoListView.setVisibility(View.INVISIBLE);
            historyListView.setVisibility(View.INVISIBLE);
            programPanel.setVisibility(View.INVISIBLE);
            settingsPanel.setVisibility(View.INVISIBLE);
            addressPanel.setVisibility(View.INVISIBLE);
            videoPanel.setVisibility(View.INVISIBLE);
            historyPanel.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.INVISIBLE);
            playerWebView.setVisibility(View.INVISIBLE);
            showPageButton.setText("显示页面");
        });
// 历史切换功能
        historyTabButton.setOnClickListener(view -> {
            // The history tab shows the history list and its panel.
            contentPanel.setVisibility(View.VISIBLE);
            historyPanel.setVisibility(View.VISIBLE);
            historyListView.setVisibility(View.VISIBLE);
            itemListView.setVisibility(View.INVISIBLE);
            channelListView.setVisibility(View.INVISIBLE);
            videoListView.setVisibility(View.INVISIBLE);
            programPanel.setVisibility(View.INVISIBLE);
            panelThree.setVisibility(View.INVISIBLE);
            settingsPanel.setVisibility(View.INVISIBLE);
            addressPanel.setVisibility(View.INVISIBLE);
            videoPanel.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.INVISIBLE);
            playerWebView.setVisibility(View.INVISIBLE);
            showPageButton.setText("显示页面");
        });

// 注册管理切换功能
        registerButton.setOnClickListener(new View.OnClickListener() {
                                              // Builds the registration dialog from the current
                                              // key state, with version, device ID and validity in
                                              // the message.
                                              @Override
                                              public void onClick(View view) {
                                                  // Registered only when the key exists and contains
                                                  // deviceId followed by the marker; otherwise the
                                                  // validity text is reset to not registered.
                                                  if (registrationKey != null && registrationKey.contains(deviceId + "/yhoiptv/")) {
                                                      registerStatus = "Notice：registered";
                                                  } else {
                                                      validityPeriod = "( Not registered )";
                                                      registerStatus = "Notice：Registration";
                                                  }
                                                  // 显示对话框提醒用户注册
                                                  AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                                  builder.setIcon(R.drawable.yyhoo);
                                                  builder.setCancelable(false);
                                                  builder.setTitle(registerStatus);
                                                  // The version shows as "V" + versionName + ".0", so
                                                  // a versionName of 2.1 reads V2.1.0.
                                                  builder.setMessage("Register to unlock limits or extend the use period?\nEmail: info@vendor.example \nWebsite: www.vendor.example \nVersion: V" + appVersion + ".0\nID Number: " + deviceId + "\nValidity period: " + validityPeriod);
                                                  builder.setPositiveButton("Register", new DialogInterface.OnClickListener() {
                                                      @Override
                                                      public void onClick(DialogInterface dialog, int which) {
                                                          // 处理用户选择“是”的逻辑
                                                          if (DeviceHelper.isTelevision(MainActivity.this)) {
                                                              // On a television the registration page opens inside
                                                              // the browsing view and currentUrl records it, so
                                                              // Back logic sees it.
                                                              currentUrl = "https://www.vendor.example/yhoiptvregister.html?name=yhoiptv&mac=" + deviceId;
                                                              webView.loadUrl(currentUrl);
                                                          } else {
                                                              // Elsewhere the registration page opens in an
                                                              // external viewer, with deviceId passed as the query
                                                              // value.
                                                              Uri uri = Uri.parse("https://www.vendor.example/yhoiptvregister.html?name=yhoiptv&mac=" + deviceId);
                                                              Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                              startActivity(intent);
                                                              // The process is ended right after the external page
                                                              // is started.
                                                              Process.killProcess(Process.myPid());
                                                              System.exit(0);
                                                          }
                                                      }
                                                  });
                                                  builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                      @Override
                                                      public void onClick(DialogInterface dialog, int which) {
                                                          // 处理用户选择“否”的逻辑
                                                      }
                                                  });
                                                  builder.show();
                                              }
                                          }

        );

        // Toggles the browsing view: hides it when shown, otherwise shows it and hides the lists,
        // panels and player.
        showPageButton.

                setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           // isShown is true only if this view and all its
                                           // ancestors are visible, so a hidden content panel also
                                           // counts as not shown.
                                           if (webView.isShown()) {
                                               // 当 WebView 可见时，隐藏 WebView
                                               contentPanel.setVisibility(View.VISIBLE);
                                               webView.setVisibility(View.INVISIBLE);
                                               showPageButton.setText("显示页面");
                                           } else {
                                               // 当 WebView 不可见时，显示 WebView
                                               contentPanel.setVisibility(View.VISIBLE);
                                               webView.setVisibility(View.VISIBLE);

                                               // 隐藏其他视图
                                               itemListView.setVisibility(View.INVISIBLE);
                                               channelListView.setVisibility(View.INVISIBLE);
                                               programPanel.setVisibility(View.INVISIBLE);
                                               panelThree.setVisibility(View.INVISIBLE);
                                               settingsPanel.setVisibility(View.INVISIBLE);
                                               playerWebView.setVisibility(View.INVISIBLE);

                                           }
                                       }
                                   }

                );

        // Shows the main image and enters playback mode; tapping the image restores the normal
        // screen.
        refreshButton.

                setOnClickListener(view ->

                {
                    // The image is made visible before the system bars are hidden.
                    mainImage.setVisibility(View.VISIBLE);
                    enterPlaybackMode();
                });

// 打开设置页面功能
        settingsButton.setOnClickListener(new View.OnClickListener() {
                                              // Shows the settings panel over the other content
                                              // and hides the lists and both WebViews.
                                              @Override
                                              public void onClick(View view) {
                                                  settingsPanel.setVisibility(View.VISIBLE);
                                                  webView.setVisibility(View.INVISIBLE);
                                                  itemListView.setVisibility(View.INVISIBLE);
                                                  channelListView.setVisibility(View.INVISIBLE);
                                                  videoListView.setVisibility(View.INVISIBLE);
                                                  historyListView.setVisibility(View.INVISIBLE);
                                                  programPanel.setVisibility(View.INVISIBLE);
                                                  panelThree.setVisibility(View.INVISIBLE);
                                                  videoPanel.setVisibility(View.INVISIBLE);
                                                  historyPanel.setVisibility(View.INVISIBLE);
                                                  playerWebView.setVisibility(View.INVISIBLE);
                                                  showPageButton.setText("显示页面");
                                              }
                                          }

        );

// 帮助切换功能
        helpButton.setOnClickListener(view -> {
            // The help page needs a validity text for its query, so a null value becomes the
            // not-registered text first.
            if (validityPeriod == null) {
                validityPeriod = "( Not registered )";
            }
            // Version, device ID and validity travel to the local help page in its query string.
            currentUrl = "file:///android_asset/web/help.html?mac=V" + appVersion + ".0，" + " ID：" + deviceId + "，有效期：" + validityPeriod;
            webView.loadUrl(currentUrl);
            webView.setVisibility(View.VISIBLE);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            // Wide viewport, overview mode and pinch zoom without on-screen buttons let the help
            // page fit and be zoomed.
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setBuiltInZoomControls(true); // 启用缩放控件
            webView.getSettings().setDisplayZoomControls(false);
            // GONE removes the address bar's space while the help page shows.
            addressPanel.setVisibility(View.GONE);
            contentPanel.setVisibility(View.VISIBLE);
            itemListView.setVisibility(View.INVISIBLE);
            channelListView.setVisibility(View.INVISIBLE);
            videoListView.setVisibility(View.INVISIBLE);
            historyListView.setVisibility(View.INVISIBLE);
            programPanel.setVisibility(View.INVISIBLE);
            settingsPanel.setVisibility(View.INVISIBLE);
            panelThree.setVisibility(View.INVISIBLE);
            videoPanel.setVisibility(View.INVISIBLE);
            historyPanel.setVisibility(View.INVISIBLE);
        });

// 分享切换功能
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares a fixed text through the system chooser.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "YhoiptvPlayer: https://vendor.example/yhoiptv.html");
                shareIntent.setType("text/plain");
                shareIntent = Intent.createChooser(shareIntent, "Share");
                startActivity(shareIntent);
            }
        });

        // These listeners are set before the saved choices are restored below, so each restoring
        // setChecked call runs the matching handler once.
        RadioGroup sizeGroup = findViewById(R.id.loved);
        sizeGroup.setOnCheckedChangeListener(this::onSizeChanged);
        RadioGroup contentGroup = findViewById(R.id.loved2);
        contentGroup.setOnCheckedChangeListener(this::onContentModeChanged);
        // timesset.txt gets 30 written when it does not exist yet.
        File timerFile = new File(appContext.getFilesDir().getAbsolutePath() + "/" + "timesset.txt");
        if (!timerFile.exists()) {
            // 存储初始化码
            FileOutputStream fout;
            try {
                // openFileOutput creates the file in the private files directory, the same place
                // the File check above looks.
                fout = appContext.openFileOutput("timesset.txt", MODE_PRIVATE);
                fout.write("30".getBytes());
                fout.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 读取已保存的设置
            FileInputStream inputStream = null;
            // Reads the stored text in 1024-byte chunks.
            Context context = getApplicationContext();
            try {
                inputStream = context.openFileInput("timesset.txt");
                //将输入流转换成字符串
                byte[] buffer = new byte[1024];
                int len;
                StringBuilder builder = new StringBuilder("");
                while ((len = inputStream.read(buffer)) > 0) {
                    String str = new String(buffer, 0, len);
                    builder.append(str);
                }
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

// 打开调整卡片大小文件，获取保存的宽度和高度值
        File cardSizeFile = new File(appContext.getFilesDir().getAbsolutePath() + "/" + "dzset.txt");
        // First run writes sx and checks the sx size; the handler that fires then sets the cover
        // size and updates the adapters.
        if (!cardSizeFile.exists()) {
            FileOutputStream fout;
            try {
                fout = appContext.openFileOutput("dzset.txt", MODE_PRIVATE);
                fout.write("sx".getBytes());
                fout.close();
                // setChecked runs onSizeChanged, which finds the file just created and rewrites
                // sx.
                sizeRadioSx.setChecked(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            FileInputStream inputStream = null;
            Context context = getApplicationContext();
            String code; //保存输入流转换成的字符串
            try {
                inputStream = context.openFileInput("dzset.txt");
                //将输入流转换成字符串
                byte[] buffer = new byte[1024];
                int len = 0;
                StringBuilder builder = new StringBuilder("");
                // read returns -1 at the end of the file, which ends the loop; a chunk of 0 bytes
                // would also end it.
                while ((len = inputStream.read(buffer)) > 0) {
                    String str = new String(buffer, 0, len);
                    builder.append(str);
                }
                inputStream.close();
                // Empty text selects sj, sx and sj select themselves after trimming, and any other
                // text selects gd; for example a stored gd, or unexpected text, gives 200x150 dp.
                code = builder.toString();
                if (code == null || code.length() == 0) {
                    sizeRadioSj.setChecked(true);
                    cardWidth = dpToPx(150);
                    cardHeight = dpToPx(115);
                } else if (code.trim().equals("sx")) {
                    sizeRadioSx.setChecked(true);
                    cardWidth = dpToPx(100);
                    cardHeight = dpToPx(75);
                } else if (code.trim().equals("sj")) {
                    sizeRadioSj.setChecked(true);
                    cardWidth = dpToPx(150);
                    cardHeight = dpToPx(115);
                } else {
                    sizeRadioGd.setChecked(true);
                    cardWidth = dpToPx(200);
                    cardHeight = dpToPx(150);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The adapters are updated here only in the existing-file branch; on the first run
            // onSizeChanged does the same.
            itemAdapter.imageWidth = cardWidth;
            itemAdapter.imageHeight = cardHeight;
            itemAdapter.notifyDataSetChanged();
            channelAdapter.imageWidth = cardWidth;
            channelAdapter.imageHeight = cardHeight;
            channelAdapter.notifyDataSetChanged();
            videoAdapter.imageWidth = cardWidth;
            videoAdapter.imageHeight = cardHeight;
            videoAdapter.notifyDataSetChanged();
        }

        // 打开切换文件，获取保存的内容切换
        File contentModeFile = new File(appContext.getFilesDir().getAbsolutePath() + "/" + "nrset.txt");
        // First run writes sx and checks the sx content choice.
        if (!contentModeFile.exists()) {
            FileOutputStream fout;
            try {
                fout = appContext.openFileOutput("nrset.txt", MODE_PRIVATE);
                fout.write("sx".getBytes());
                fout.close();
                contentRadioSx.setChecked(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            FileInputStream inputStream = null;
            Context context = getApplicationContext();
            String code; //保存输入流转换成的字符串
            try {
                inputStream = context.openFileInput("nrset.txt");
                //将输入流转换成字符串
                byte[] buffer = new byte[1024];
                int len = 0;
                StringBuilder builder = new StringBuilder("");
                while ((len = inputStream.read(buffer)) > 0) {
                    String str = new String(buffer, 0, len);
                    builder.append(str);
                }
                inputStream.close();
                code = builder.toString();
                // Empty text and sx both restore the sx choice, sj restores sj, and any other text
                // restores gd.
                if (code == null || code.length() == 0) {
                    contentRadioSx.setChecked(true);
                } else if (code.trim().equals("sx")) {
                    contentRadioSx.setChecked(true);
                } else if (code.trim().equals("sj")) {
                    contentRadioSj.setChecked(true);
                } else {
                    contentRadioGd.setChecked(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


// 打开文件，获取保存的内容
        File hideLabelsFile = new File(appContext.getFilesDir().getAbsolutePath() + "/" + "ycset.txt");
        // First run stores yc and turns the switch on, so addresses start hidden.
        if (!hideLabelsFile.exists()) {
            FileOutputStream fout;
            try {
                fout = appContext.openFileOutput("ycset.txt", MODE_PRIVATE);
                fout.write("yc".getBytes());
                fout.close();
                // Turning the switch on here runs onYcSwitchChanged, which hides addresses in the
                // adapters and rewrites yc.
                ycSwitch.setChecked(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            FileInputStream inputStream = null;
            Context context = getApplicationContext();
            String code; //保存输入流转换成的字符串
            try {
                inputStream = context.openFileInput("ycset.txt");
                //将输入流转换成字符串
                byte[] buffer = new byte[1024];
                int len = 0;
                StringBuilder builder = new StringBuilder("");
                while ((len = inputStream.read(buffer)) > 0) {
                    String str = new String(buffer, 0, len);
                    builder.append(str);
                }
                inputStream.close();
                code = builder.toString();
                // Only the trimmed text yc turns the switch on; empty or other text leaves it off.
                if (code == null || code.length() == 0) {
                    ycSwitch.setChecked(false);
                } else if (code.trim().equals("yc")) {
                    ycSwitch.setChecked(true);
                } else {
                    ycSwitch.setChecked(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
// 打开文件，获取保存的内容
        File backgroundFile = new File(appContext.getFilesDir().getAbsolutePath() + "/" + "htset.txt");
        // First run stores no, so Back navigates instead of moving the task to the background.
        if (!backgroundFile.exists()) {
            FileOutputStream fout;
            try {
                fout = appContext.openFileOutput("htset.txt", MODE_PRIVATE);
                fout.write("no".getBytes());
                fout.close();
                // The switch is already off, so setChecked(false) fires no change event here.
                htSwitch.setChecked(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            FileInputStream inputStream = null;
            Context context = getApplicationContext();
            String code; //保存输入流转换成的字符串
            try {
                inputStream = context.openFileInput("htset.txt");
                //将输入流转换成字符串
                byte[] buffer = new byte[1024];
                int len = 0;
                StringBuilder builder = new StringBuilder("");
                while ((len = inputStream.read(buffer)) > 0) {
                    String str = new String(buffer, 0, len);
                    builder.append(str);
                }
                inputStream.close();
                code = builder.toString();
                // Only the trimmed text ht turns the switch on.
                if (code == null || code.length() == 0) {
                    htSwitch.setChecked(false);
                } else if (code.trim().equals("ht")) {
                    htSwitch.setChecked(true);
                } else {
                    htSwitch.setChecked(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 检查网络连接状态
        if (!DeviceHelper.isNetworkConnected(this)) {
            // With no network a dialog that cannot be cancelled offers only Exit, and onCreate
            // returns before the WebViews are configured.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.yyhoo);
            builder.setTitle("Notice:");
            builder.setMessage("No network signal, please check the network connection!");
            builder.setCancelable(false); // 对话框不可被取消
            builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // finish closes the activity and System.exit ends the process.
                    finish(); // 关闭当前 Activity
                    System.exit(0);
                }
            });

            // 显示对话框
            builder.show();
            // This return skips the default page, the go button and configureWebView and
            // configurePlayerWebView.
            return;
        }
        // 加载默认页面
        webView.loadUrl("file:///android_asset/web/" + "bing_search.html");
        // The address field has an empty focus listener.
        urlInput.setOnFocusChangeListener((view, hasFocus) -> {
        });
        // 初始化 goButton 的点击监听
        goButton.setOnClickListener(new View.OnClickListener() {
            // Hides the keyboard, completes the typed address and loads it in the browsing view.
            @Override
            public void onClick(View view) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // getSystemService can return null, so the keyboard is hidden only when the
                // manager exists.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(urlInput.getWindowToken(), 0);
                }

                // 获取 urlInput 的文本内容
                String url = urlInput.getText().toString();

                // 检查 URL 是否有效
                if (!url.isEmpty()) {
                    // 如果 URL 不以 http:// 或 https:// 开头，自动添加 http://
                    if (!url.matches("^(http://|https://).+")) {
                        url = "http://" + url;
                    }

                    // 再次检查 URL 是否有效
                    if (URLUtil.isValidUrl(url)) {
                        // 使用 webView 加载 URL
                        webView.loadUrl(url);
                    } else {
                        // 显示 Toast 提示用户输入无效 URL
                        Toast.makeText(view.getContext(), "Please enter a valid URL", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Settings have to be in place before the clients start handling pages.
        configureWebView();
        configurePlayerWebView();

        // Each WebView gets its own client instances; both classes are inner classes and read and
        // write the activity's shared fields.
        webView.setWebChromeClient(new MainWebChromeClient());
        webView.setWebViewClient(new MainWebViewClient());

        playerWebView.setWebChromeClient(new MainWebChromeClient());
        playerWebView.setWebViewClient(new MainWebViewClient());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 检查当前方向
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (fullVideoContainer.isShown()) {
                contentRadioSx.isChecked();
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (fullVideoContainer.isShown()) {
                contentRadioSx.isChecked();
            }
        }
    }

    /**
     * Multiplies by the display density and truncates: 75 dp at density 2.625 is 196.875 and
     * becomes 196 pixels.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }

    /**
     * Code 1 copies a picked cover image into private storage and shows it in the open edit
     * dialog; code 1003 turns a picked video into a video item with a thumbnail cover.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with data counts; a cancelled pick changes nothing.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String imagePath;
            try {
                // 读取原图
                InputStream inputStream = getContentResolver().openInputStream(selectedImage);
                // 将原图保存到应用程序的私有目录中
                File file = new File(getFilesDir(), "image_" + System.currentTimeMillis() + ".jpg");
                // try-with-resources on the existing stream variable closes both streams even if
                // the copy fails.
                try (inputStream; OutputStream outputStream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                }

                // The copy's absolute path becomes the cover; it survives after the picker's
                // permission to the original ends.
                imagePath = file.getAbsolutePath();
            } catch (FileNotFoundException e) {
                // When the picked image cannot be opened the method returns and the cover stays as
                // it was.
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException during the copy also leaves the cover unchanged.
                imagePath = null;
            }
            if (imagePath != null) {
                // The tag carries the URI, and getCoverUri reads the tag when the dialog's Save
                // runs, so the new cover is saved with the item.
                coverImage.setImageURI(Uri.parse(imagePath)); // Update the ImageView with the selected image
                coverImage.setTag(Uri.parse(imagePath)); // Set the URI in the ImageView tag
            }
        }


        // Builds a video item titled with "My Video" and today's date in the device's medium date
        // format, with the picked URI as its address.
        if (requestCode == 1003 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                // 获取今天的日期
                String localizedDate = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(new Date());
                // thumbnailUri stays null unless a frame is extracted and saved, and without it no
                // item is added.
                Bitmap thumbnail = null;
                MediaMetadataRetriever retriever = null;
                Uri thumbnailUri = null;
                try {
                    retriever = new MediaMetadataRetriever();
                    // The retriever reads the picked URI through this context's content resolver.
                    retriever.setDataSource(this, uri);
                    // 提取视频的第一帧作为封面图
                    thumbnail = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The retriever is released in finally, whether or not a frame was extracted.
                    if (retriever != null) {
                        try {
                            retriever.release();
                        } catch (RuntimeException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // 保存封面图到本地
                if (thumbnail != null) {
                    // The thumbnail file name includes the current time in milliseconds, so
                    // repeated picks do not overwrite each other.
                    File thumbnailFile = new File(getFilesDir(), "thumb_" + System.currentTimeMillis() + ".jpg");
                    try (FileOutputStream out = new FileOutputStream(thumbnailFile)) {
                        // The frame is saved as JPEG at quality 90.
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        // FileProvider builds a content URI for the file; its authority is the
                        // package name plus ".fileprovider", which has to match a provider
                        // declared with that authority.
                        thumbnailUri = FileProvider.getUriForFile(
                                MainActivity.this,
                                getPackageName() + ".fileprovider",
                                thumbnailFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // 创建新的 FavoriteItem 对象并添加到列表中
                if (thumbnailUri != null) {
                    // The item's address is the picked URI; the player view can open it because
                    // configurePlayerWebView allows content URIs.
                    FavoriteItem newItem = new FavoriteItem("My Video " + localizedDate, uri.toString(), thumbnailUri.toString());
                    videoItems.add(newItem);
                    videoAdapter.notifyDataSetChanged();
                    saveVideoList();
                } else {
                    // Without a thumbnail no item is created, only a notice.
                    Toast.makeText(this, "Unable to obtain video cover image", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Back first stops player tasks and tears down playback and any full-screen view, then
     * consults htset.txt, then steps through the browsing pages: the search page leads to the
     * about page, the about page ends the app, and other pages go back in history or return to the
     * search page.
     */
    @Override
    public void onBackPressed() {
        // Dropping the shared Handler's tasks stops the audio poll and the delayed play and sound
        // checks from acting on a stopped player.
        handler.removeCallbacksAndMessages(null);
        bgPicView.setVisibility(View.GONE);
        fullVideoContainer.setVisibility(View.GONE);
        // Load an empty URL to effectively clear the content
        playerWebView.loadUrl("about:blank");
        // Loading about:blank first stops the media before the player is hidden.
        playerWebView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        // A full-screen view still shown is removed in the same way onHideCustomView does,
        // ignoring customViewPending.
        if (fullscreenView != null) {
            fullVideoContainer.removeView(fullscreenView);
            fullscreenView = null;
            fullVideoContainer.setVisibility(View.GONE);
            fullscreenActive = false;
            // Orientation is released here; the end of this method locks it again for the device
            // type.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 退出全屏
            webView.setVisibility(View.GONE);
            playerWebView.setVisibility(View.GONE);
            bgPicView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            webView.getSettings().setLoadWithOverviewMode(true); // 设置页面缩放适应屏幕
            webView.getSettings().setUseWideViewPort(true); // 设置页面缩放适应屏幕
            fullVideoContainer.setFocusable(false);
            fullVideoContainer.setClickable(false);
            fullVideoContainer.setFocusableInTouchMode(false);
            // The page is told its custom view was hidden, and the callback is cleared so it is
            // not called twice.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
        }
        // With ht stored, Back only moves the task to the background and keeps the current page.
        Context context = getApplicationContext();
        FileInputStream inputStream = null;
        String code; //保存输入流转换成的字符串
        try {
            inputStream = context.openFileInput("htset.txt");
            //将输入流转换成字符串
            byte[] buffer = new byte[1024];
            int len = 0;
            StringBuilder builder = new StringBuilder("");
            while ((len = inputStream.read(buffer)) > 0) {
                String str = new String(buffer, 0, len);
                builder.append(str);
            }
            inputStream.close();
            code = builder.toString();
            // The text has to be ht after trimming; empty or other text falls through to
            // navigation.
            if (code != null && code.length() != 0 && code.trim().equals("ht")) {
                // true moves the task back even when this activity is not its root.
                moveTaskToBack(true); // 将当前Activity移动到后台
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On the about page Back ends the app: ExitHelper.finishAll, then the process is killed.
        if (currentUrl.contains("/web/about.html")) {
            ExitHelper.finishAll();
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
        // On the search page Back loads the about page, so a second Back from there ends the app.
        if (currentUrl.contains("file:///android_asset/web/" + "bing_search.html")) {
            if (validityPeriod == null) {
                validityPeriod = "( Not registered )";
            }
            // Version, device ID and validity go to the about page in its query string, as for
            // help.
            currentUrl = "file:///android_asset/web/about.html?mac=V" + appVersion + ".0，" + " ID：" + deviceId + "，有效期：" + validityPeriod;
            webView.loadUrl(currentUrl);
            webView.setVisibility(View.VISIBLE);
            playerWebView.setVisibility(View.INVISIBLE);
            itemListView.setVisibility(View.INVISIBLE);
            channelListView.setVisibility(View.INVISIBLE);
            videoListView.setVisibility(View.INVISIBLE);
            historyListView.setVisibility(View.INVISIBLE);
            programPanel.setVisibility(View.INVISIBLE);
            panelThree.setVisibility(View.INVISIBLE);
            settingsPanel.setVisibility(View.INVISIBLE);
            videoPanel.setVisibility(View.INVISIBLE);
            historyPanel.setVisibility(View.INVISIBLE);
            contentPanel.setVisibility(View.VISIBLE);
            addressPanel.setVisibility(View.GONE);
            // Returning here skips the history step and the orientation reset below.
            return;
        }

        // The browsing view stays hidden while a list or settings is on screen and shows again
        // otherwise.
        if (itemListView.isShown() || channelListView.isShown() ||
                videoListView.isShown() || historyListView.isShown() || settingsPanel.isShown()) {
            webView.setVisibility(View.INVISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
        }

        // Inside the browsing view Back goes to the previous page; with no history it reloads the
        // search page and records it in currentUrl.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // currentUrl is set right away, before onPageStarted, so the next Back already sees
            // the search page.
            currentUrl = "file:///android_asset/web/" + "bing_search.html";
            webView.loadUrl("file:///android_asset/web/" + "bing_search.html");
        }

        // Brings back the system bars and, except on a television, the bottom bar.
        restoreSystemUi();
        // Orientation is locked again: landscape on a television and portrait elsewhere.
        if (DeviceHelper.isTelevision(MainActivity.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 退出全屏
        webView.getSettings().setLoadWithOverviewMode(true); // 设置页面缩放适应屏幕
        webView.getSettings().setUseWideViewPort(true); // 设置页面缩放适应屏幕
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dynamic, menu);
        return true;
    }

    /**
     * Adds a tab and fragment with a random title among the first three, or removes the first tab
     * and fragment; both keep the bar and tabFragments in step.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_add_item) {
            // 为Navigation Bottom添加新的item
            int newTabIndex = new Random().nextInt(3);
            // 为tab添加新的fragment
            ContentFragment fragment = new ContentFragment();
            // nextInt(3) gives 0, 1 or 2, so only the first three titles and icon pairs are used
            // for added tabs.
            Bundle bundle = new Bundle();
            bundle.putString("content", getString(tabTitles[newTabIndex]));
            fragment.setArguments(bundle);
            tabFragments.add(fragment);
            // The new bar item is selected by the last index of tabFragments, which matches the
            // bar as long as both lists grow together.
            BottomBarItem bottomBarItem = createTabItem(newTabIndex);
            bottomBar.addItem(bottomBarItem);
            bottomBar.setCurrentItem(tabFragments.size() - 1);
        } else if (itemId == R.id.action_remove_item) {
            // The bar item is removed before the fragment list size is checked; with one fragment
            // left, removing it leaves no item to select.
            bottomBar.removeItem(0);
            if (tabFragments.size() != 0) {
                tabFragments.remove(0);
                if (tabFragments.size() != 0) {
                    bottomBar.setCurrentItem(0);
                }
            }
        }

        // The superclass still gets the item after either action.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Each view is cleared with an empty document and its history dropped before destroy, and
        // is then nulled so that later calls cannot use a destroyed view. The shared handler's
        // tasks, which use the player, are dropped first.
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        if (playerWebView != null) {
            playerWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            playerWebView.clearHistory();
            playerWebView.destroy();
            playerWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Pausing both WebViews stops their timers and media with the activity; onResume starts them
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        playerWebView.onPause();
    }

    /**
     * Resumes both WebViews paused in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        playerWebView.onResume();
    }

    /**
     * The play/pause key alternates between pausing and resuming the player: the first press
     * (count 1) pauses, the second (count 2) resumes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            keyPressCount++;
            // keyPressCount only grows, and its remainder by 2 picks the action.
            if (keyPressCount % 2 == 1) {
                playerWebView.onPause();
            } else {
                playerWebView.onResume();
            }
            // true consumes the key so the system does not act on it as well.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Client for both WebViews: records the current address, routes certain links outside the app,
     * and after a player page loads schedules scripts for consent buttons, playback, sound and the
     * registration prompt.
     */
    public class MainWebViewClient extends WebViewClient {
        public final MainActivity activity = MainActivity.this;

        /**
         * Runs for both WebViews. The browsing view records its title and address; a fully loaded,
         * visible player schedules a registration check at 30 s, removes a consent overlay, tries
         * to start and unmute the video at 6 s, and checks for sound at 20 s.
         */
        @Override
        @SuppressLint("JavascriptInterface")
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // pageTitle and pageUrl come from the finished page only while the browsing view is
            // visible, and addItemFromPage reads them later.
            if (webView.isShown()) {
                // 隐藏进度环
                progressBar.setVisibility(View.INVISIBLE);

                // 获取当前页面的标题和 URL
                pageTitle = view.getTitle();
                // The browsing view's own URL is read here, even when this callback is for the
                // player view.
                pageUrl = webView.getUrl();

            }
            // Progress has to be 100 and the player visible; pages finished while the player is
            // hidden skip all scheduling.
            if (playerWebView.getProgress() == 100 && playerWebView.isShown()) {
                // An unregistered device gets a check 30 s later on a new Handler, which Back does
                // not clear; scheduleRegistrationPrompt adds 5 more minutes, so the prompt appears
                // about 5.5 minutes after load if sound is playing at the 30 s mark.
                if (registrationKey == null || !registrationKey.contains(deviceId + "/yhoiptv/")) {
                    // 30秒后检查是否需要提示注册
                    new Handler().postDelayed(() -> scheduleRegistrationPrompt(), 30000);
                }
                // youtube 同意按钮处理
                if (currentUrl.contains("youtube.com")) {
                    // Three seconds later, when currentUrl contains the host tested here, two
                    // scripts try to press a consent button: the second element with the given
                    // classes, and the first button of the form after the one that posts to the
                    // consent save address.
                    handler.postDelayed(() -> {
                        // 使用 JavaScript 点击按钮
                        playerWebView.loadUrl("javascript:(function() { document.getElementsByClassName('yt-spec-button-shape-next yt-spec-button-shape-next--filled yt-spec-button-shape-next--mono yt-spec-button-shape-next--size-m')[1].click(); })()");
                        // Each script throws inside the page when its element is missing, and that
                        // only stops that script.
                        playerWebView.loadUrl("javascript:(function() { var mtarget = document.getElementsByTagName('form');for (var i = 0; i < mtarget.length; i++){if(mtarget[i+1].outerHTML.includes('https://consent.youtube.com/save')){mtarget[i+1].getElementsByTagName('button')[0].click();break;}}})()");
                    }, 3000);  // 等待 3秒
                }
                // Removes the first consent overlay element, if the page has one, right when the
                // page finishes.
                view.loadUrl("javascript:(function() { document.getElementsByClassName('fc-consent-root')[0].remove(); })()");

                // Delay JavaScript execution by 6 seconds
                handler.postDelayed(() -> {
                    // Six seconds after load, three scripts try to play and unmute a video: in the
                    // page, in the frame with id video, and in the first iframe. A script whose
                    // path does not exist, or that meets a frame from another origin, throws and
                    // does nothing.
                    playerWebView.loadUrl("javascript:(function() { document.getElementsByTagName('video')[0].play();document.getElementsByTagName('video')[0].muted= false; })()");
                    playerWebView.loadUrl("javascript:(function() { document.getElementById('video').contentWindow.document.getElementsByTagName('video')[0].play();document.getElementById('video').contentWindow.document.getElementsByTagName('video')[0].muted= false; })()");
                    playerWebView.loadUrl("javascript:(function() { document.getElementsByTagName('iframe')[0].contentWindow.document.getElementsByTagName('video')[0].play();document.getElementsByTagName('iframe')[0].contentWindow.document.getElementsByTagName('video')[0].muted= false; })()");
                }, 6000);

                // 开始检测视频播放状态
                final AudioManager audioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
                // 在一段时间后检查音频是否播放
                handler.postDelayed(() -> {
                    // Twenty seconds after load, no active music stream means a notice that cannot
                    // be cancelled; its OK button is handled by SearchResetListener.
                    if (!audioManager.isMusicActive()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setCancelable(false);
                        builder.setIcon(R.drawable.yyhoo);
                        builder.setTitle("Notice：");
                        builder.setMessage("Currently unable to play normally, please check whether the video source address is correct! ?");
                        // SearchResetListener receives this client as its argument.
                        builder.setPositiveButton("OK", new SearchResetListener(this));
                        builder.show();
                    }
                }, 20000);

            }

        }

        /**
         * Records every started address in currentUrl and mirrors web addresses into the address
         * field; when the player is visible it restarts the audio poll.
         */
        @Override
        @SuppressLint("SetTextI18n")
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // currentUrl follows whichever WebView started a page last, so blanking the browsing
            // view before playback briefly sets it to about:blank before the player's page
            // replaces it.
            currentUrl = url; // 更新当前URL
            // Local files, content URIs, about:blank and pages on the excluded host do not change
            // the address field.
            if (!url.contains("file://") && !currentUrl.contains("content://")
                    && !currentUrl.contains("about:blank") && !currentUrl.contains("vendor.example")) {
                urlInput.setText(url);
            }
            // Leftover tasks from the previous player page, its poll included, are dropped first.
            // Then a poll starts every 3 seconds on the shared handler.
            if (playerWebView.isShown()) {
                // Clearing everything on the shared Handler also drops the 6 s and 20 s checks
                // from a previous player page.
                handler.removeCallbacksAndMessages(null);
                // The poll checks isMusicActive every 3 seconds from the page start.
                final AudioManager audioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (audioManager.isMusicActive()) {
                            // Removing this runnable is followed by re-posting it below, so the
                            // poll keeps running every 3 seconds until Back, the next player page
                            // or onDestroy clears the shared handler.
                            handler.removeCallbacks(this);
                            // 视频已播放，切换到全屏模式
                            playerWebView.loadUrl("javascript:(function() { var video = document.getElementsByTagName('video')[0];" +
                                    "if (video.webkitEnterFullscreen) {video.webkitEnterFullscreen();}" +
                                    " else if (video.requestFullscreen) {video.requestFullscreen();}})()");
                            // Each script tries full screen on the first video in one place: the
                            // page, iframes 0 to 3, and the frames with ids video and play. A
                            // successful request makes the WebView call onShowCustomView; a
                            // missing element makes that script throw and nothing else happens.
                            playerWebView.loadUrl("javascript:(function() { var video =" +
                                    "document.getElementsByTagName('iframe')[0].contentWindow.document.getElementsByTagName('video')[0];" +
                                    "if (video.webkitEnterFullscreen) {video.webkitEnterFullscreen();}" +
                                    " else if (video.requestFullscreen) {video.requestFullscreen();}})()");
                            playerWebView.loadUrl("javascript:(function() { var video =" +
                                    "document.getElementsByTagName('iframe')[1].contentWindow.document.getElementsByTagName('video')[0];" +
                                    "if (video.webkitEnterFullscreen) {video.webkitEnterFullscreen();}" +
                                    " else if (video.requestFullscreen) {video.requestFullscreen();}})()");
                            playerWebView.loadUrl("javascript:(function() { var video =" +
                                    "document.getElementsByTagName('iframe')[2].contentWindow.document.getElementsByTagName('video')[0];" +
                                    "if (video.webkitEnterFullscreen) {video.webkitEnterFullscreen();}" +
                                    " else if (video.requestFullscreen) {video.requestFullscreen();}})()");
                            playerWebView.loadUrl("javascript:(function() { var video =" +
                                    "document.getElementsByTagName('iframe')[3].contentWindow.document.getElementsByTagName('video')[0];" +
                                    "if (video.webkitEnterFullscreen) {video.webkitEnterFullscreen();}" +
                                    " else if (video.requestFullscreen) {video.requestFullscreen();}})()");
                            playerWebView.loadUrl("javascript:(function() { var video =" +
                                    "document.getElementById('video').contentWindow.document.getElementsByTagName('video')[0];" +
                                    "if (video.webkitEnterFullscreen) {video.webkitEnterFullscreen();}" +
                                    " else if (video.requestFullscreen) {video.requestFullscreen();}})()");
                            playerWebView.loadUrl("javascript:(function() { var video =" +
                                    "document.getElementById('play').contentWindow.document.getElementsByTagName('video')[0];" +
                                    "if (video.webkitEnterFullscreen) {video.webkitEnterFullscreen();}" +
                                    " else if (video.requestFullscreen) {video.requestFullscreen();}})()");
                        }

                        // 每3秒检测一次
                        handler.postDelayed(this, 3000);
                    }
                }, 3000);
            }
        }

        /**
         * A failed host lookup shows the local 404 page in the browsing view, even when the
         * failure happened in the player; other errors change nothing.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                webView.loadUrl("file:///android_asset/web/" + "404.html");
                webView.setVisibility(View.VISIBLE);  // 显示WebView
            }

        }

        /**
         * Tests the URL against a fixed series of contains checks, and the first match wins: store
         * and site pages open outside the app, registration depends on the device type, and query
         * pages on .html load in the browsing view. true means the WebView does not load the URL
         * itself; false lets it load.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links naming a sibling package open its store page in an external viewer.
            if (url != null && url.contains("com.evdevia.yhoradio")) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.evdevia.yhoradio");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            } else if (url != null && url.contains("com.evdevia.yhotv")) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.evdevia.yhotv");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            } else if (url != null && url.contains("com.evdevia.yhobook")) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.evdevia.yhobook");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            } else if (url != null && url.contains("com.evdevia.yholisten")) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.evdevia.yholisten");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            } else if (url != null && url.contains("myiptvapp.html")) {
                Uri uri = Uri.parse("https://vendor.example/myiptvapp.html?name=yhotv&mac=" + deviceId);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                // After starting the external page the process is ended.
                Process.killProcess(Process.myPid());
                System.exit(0);
                return true;
            } else if (url != null && url.contains("yhoiptvregister.html")) {
                // On a television, registration loads inside the main WebView
                // instead of an external browser, and the app is not ended.
                if (DeviceHelper.isTelevision(MainActivity.this)) {
                    currentUrl = "https://www.vendor.example/yhoiptvregister.html?name=yhotv&mac=" + deviceId;
                    webView.loadUrl(currentUrl);
                } else {
                    Uri uri = Uri.parse("https://www.vendor.example/yhoiptvregister.html?name=yhotv&mac=" + deviceId);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
                // Both registration branches return true, so the WebView never loads the original
                // link itself.
                return true;
            } else if (url != null && url.contains(".html?name=") || url != null && url.contains(".html?num=")) {
                // These pages load in the browsing view even when the link was clicked in the
                // player.
                webView.loadUrl(url);
                return true;
            } else if (url != null && url.contains("myradioapp.html")) {
                // This and the following branches open fixed external pages, with the device ID
                // added only for the price page.
                Uri uri = Uri.parse("http://vendor.example/myradioapp.html?name=yhoradio&mac=Vendorsite");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            } else if (url != null && url.contains("mytvapp.html")) {
                Uri uri = Uri.parse("http://vendor.example/mytvapp.html?name=yhotv&mac=Vendorsite");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            } else if (url != null && url.contains("mybookapp.html")) {
                Uri uri = Uri.parse("http://vendor.example/mybookapp.html?name=yhobook&mac=Vendorsite");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            } else if (url != null && url.contains("mylistenapp.html")) {
                Uri uri = Uri.parse("http://vendor.example/mylistenapp.html?name=yholisten&mac=Vendorsite");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            } else if (url != null && url.contains("mylistenprice.html")) {
                Uri uri = Uri.parse("http://www.vendor.example/mylistenprice.html?name=yholisten&mac=" + deviceId);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            } else if (url != null && url.contains("www.vendor.example")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            }
            // false lets the WebView load every address not matched above.
            return false;
        }
    }

    /**
     * Chrome client for both WebViews: leaves JavaScript dialogs and new windows to the WebView's
     * defaults, moves a page's full-screen video into fullVideoContainer, and removes consent
     * overlays while the player loads.
     */
    public class MainWebChromeClient extends WebChromeClient {
        /**
         * false lets the WebView show its default alert dialog.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return false;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return false;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return false;
        }

        /**
         * null keeps the WebView's default loading view for video.
         */
        @Override
        public View getVideoLoadingProgressView() {
            return null;
        }

        /**
         * false means no new window is created for the request.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return false;
        }

        @Override
        public void onRequestFocus(WebView view) {
            super.onRequestFocus(view);
        }

        /**
         * Takes the page's full-screen view: any earlier one is hidden first, the new view fills
         * the container on black, the screen turns landscape only for the sx content choice, the
         * window goes full screen, both WebViews and the progress bar hide, and the backdrop hides
         * after three seconds.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // onHideCustomView does nothing while customViewPending is true, and the new view then
            // replaces the old one through removeAllViews below.
            if (fullscreenView != null) {
                onHideCustomView();
            }
            // The flag and the callback are kept so onHideCustomView and Back can undo this state.
            fullscreenActive = true;
            fullscreenView = view;
            customViewCallback = callback;
            FrameLayout.LayoutParams layoutParams;
            if (contentRadioSx.isChecked()) {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            layoutParams.gravity = Gravity.CENTER; // 设置为居中显示

            // removeAllViews guarantees the container holds only this view.
            fullVideoContainer.removeAllViews();
            fullVideoContainer.addView(fullscreenView, layoutParams);
            fullVideoContainer.setVisibility(View.VISIBLE);
            view.setBackgroundColor(Color.BLACK);
            // The sx content choice gives landscape; gd and sj give portrait.
            if (contentRadioSx.isChecked()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // 进入全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // GONE hides both WebViews without taking space while the video covers the screen; the
            // player's media keeps running inside the handed-over view.
            webView.setVisibility(View.GONE);
            playerWebView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            // A main-looper Handler separate from the shared one, so Back does not cancel this
            // hide.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    bgPicView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
            }, 3000);
        }

        /**
         * Undoes onShowCustomView when the page leaves full screen, unless customViewPending is
         * set.
         */
        @Override
        public void onHideCustomView() {
            // 检查自定义视图是否在全屏状态，并且没有待处理的状态
            if (fullscreenActive && !customViewPending) {
                // Clearing the flag first makes a second call do nothing.
                fullscreenActive = false;
                // 移除全屏视图
                if (fullscreenView != null) {
                    fullVideoContainer.removeView(fullscreenView);
                    fullscreenView = null;
                }
                // 隐藏全屏视频容器
                fullVideoContainer.setVisibility(View.GONE);
                // UNSPECIFIED lets the system choose orientation again after full screen.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                // 取消全屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // 隐藏WebView和PlayerWebView
                webView.setVisibility(View.GONE);
                playerWebView.setVisibility(View.GONE);

                // 重置全屏视频容器的焦点和其他属性
                fullVideoContainer.setFocusable(false);
                fullVideoContainer.setClickable(false);
                fullVideoContainer.setFocusableInTouchMode(false);

                // 重置自定义视图回调
                if (customViewCallback != null) {
                    // The page learns the view was removed, and the callback is dropped so it is
                    // not called again.
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
            }
        }

        /**
         * Returns a 1x1 transparent bitmap as the poster for videos without one, in place of the
         * default poster.
         */
        @Override
        public Bitmap getDefaultVideoPoster() {
            // 创建一个1x1像素的透明位图
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
            // 创建画布并将颜色设置为透明
            Canvas canvas = new Canvas(bitmap);
            // Alpha 0 makes the pixel fully transparent.
            canvas.drawARGB(0, 255, 255, 255); // 设置透明色
            return bitmap;
        }

        /**
         * From 30 percent progress while the player is visible, removes the consent overlay and
         * tries the consent buttons; this runs on each progress update at or above 30, so the
         * scripts can run several times per page.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Pages loading in the browsing view, or while the player is hidden, skip these
            // scripts.
            if (newProgress >= 30 && playerWebView.isShown()) {
                view.loadUrl("javascript:(function() { document.getElementsByClassName('fc-consent-root')[0].remove(); })()");
                // youtube 同意按钮处理
                if (currentUrl.contains("youtube.com")) {
                    playerWebView.loadUrl("javascript:(function() { document.getElementsByClassName('yt-spec-button-shape-next yt-spec-button-shape-next--filled yt-spec-button-shape-next--mono yt-spec-button-shape-next--size-m')[1].click(); })()");
                    playerWebView.loadUrl("javascript:(function() { var mtarget = document.getElementsByTagName('form');for (var i = 0; i < mtarget.length; i++){if(mtarget[i+1].outerHTML.includes('https://consent.youtube.com/save')){mtarget[i+1].getElementsByTagName('button')[0].click();break;}}})()");
                }

            }
            // The superclass call comes after the scripts.
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * If sound is playing when called, shows the registration notice five minutes later, at most
     * once per activity instance; if nothing is playing, nothing is scheduled.
     */
    public void scheduleRegistrationPrompt() {
        final AudioManager audioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
        boolean isMusicC = audioManager.isMusicActive();
        // Without an active music stream the method returns and no prompt is scheduled.
        if (isMusicC) {
            // A local Handler, so Back and onDestroy, which clear the shared one, do not cancel
            // the prompt.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                // noticeShown is checked when the delay ends, so two prompts scheduled close
                // together still show one dialog.
                if (!noticeShown) {
                    // 设置标志为true，表示提示框已经显示
                    noticeShown = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setCancelable(false);
                    builder.setIcon(R.drawable.yyhoo);
                    builder.setTitle("Notice：Registration");
                    builder.setMessage("Register to unlock limits?\nEmail: info@vendor.example \nWebsite: www.vendor.example \nVersion: V" + appVersion + ".0\nID Number: " + deviceId + "\nValidity period: " + "( Not registered )" + " ");
                    builder.setPositiveButton("Register", new IndexPageClickListener(this));
                    builder.setNegativeButton("Cancel", new CancelDialogListener(this));
                    builder.show();
                }
            }, 300000); // 300000毫秒 = 5分钟
        }

    }

    /**
     * Request code 1 is the cover picker's alone. onActivityResult handles it as an image copy.
     */
    public final void pickImage() {
        // ACTION_PICK over the external image collection returns the picked image's URI to
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    // 将任务交给主线程执行
    public static void runResultOnUiThread(MainActivity activity, String result) {
        // Static so code that holds only the activity can post the result back to the UI thread;
        // RegistrationChecker receives the activity and the result string.
        activity.runOnUiThread(new RegistrationChecker(activity, result));
    }

    // 返回正则表达式第一个分组的匹配内容，未匹配时返回空字符串
    public static String extractFirstGroup(String input, String regex) {
        // A null input or regex returns the empty string without matching.
        if (input != null && regex != null) {
            Matcher matcher = Pattern.compile(regex).matcher(input);
            if (matcher.find()) {
                // For input "id=42;" and regex "id=(\d+)" this returns "42". The regex needs at
                // least one capturing group or group(1) throws, and a group that took no part in
                // the match returns null.
                return matcher.group(1);
            }
        }
        // No match also gives the empty string, so callers cannot tell a miss from an empty group.
        return "";
    }

    // 进入播放模式：隐藏系统栏和底部菜单
    public void enterPlaybackMode() {
        // Sticky immersive mode hides the status and navigation bars; they reappear briefly on a
        // swipe and hide again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // restoreSystemUi clears the same three window flags and shows the bar again, except on a
        // television.
        bottomBar.setVisibility(View.INVISIBLE);
    }

    public void applyFullscreenUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    // 退出播放模式：恢复系统栏和底部菜单
    public void restoreSystemUi() {
        // Resetting to LAYOUT_STABLE drops the hide flags set by enterPlaybackMode.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On a television the bottom bar stays hidden because the top tab buttons take its place.
        if (!DeviceHelper.isTelevision(this)) {
            bottomBar.setVisibility(View.VISIBLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.white));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    /**
     * Sets up the browsing view: JavaScript and DOM storage on, file pages kept from reaching
     * other origins and files, single-column fitted layout without zoom, no script-opened windows,
     * autoplay allowed, long press consumed, and cache-only mode when no network is active.
     */
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    public final void configureWebView() {
        WebSettings settings = webView.getSettings();
        // JavaScript is needed for the search page and for the frame-capture script in
        // addItemFromPage and addVideoFromPage.
        settings.setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings webSettings = webView.getSettings();

        // 设置允许内容访问，禁止文件页面的脚本跨域和读取其他文件
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Together these keep scripts on file pages from reaching other origins or reading other
        // files, while content URIs stay loadable.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(true);

        settings = webView.getSettings();

        // 设置布局自适应
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // SINGLE_COLUMN on API 17 and above, NORMAL below.
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        settings.setUseWideViewPort(true); // 设置页面缩放适应屏幕
        settings.setLoadWithOverviewMode(true); // 设置页面缩放适应屏幕
        settings.setBuiltInZoomControls(false); // 禁用缩放控件
        // Zoom is off here; the help button turns built-in zoom on for its page.
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);

        // 禁用弹出窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(false);

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Lets page videos start without a user tap, which the injected play scripts depend on.
        settings.setMediaPlaybackRequiresUserGesture(false);  // 允许自动播放视频
        settings.setDefaultTextEncodingName("UTF-8");

        // Consuming the long press keeps the WebView's own long-press handling from running.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true; // 拦截长按事件
            }
        });
        // getActiveNetworkInfo returns null with no active network. This setup runs only after the
        // network check in onCreate passed, so it normally picks LOAD_DEFAULT.
        ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        settings = webView.getSettings();
        settings.setCacheMode(activeNetwork == null
                ? WebSettings.LOAD_CACHE_ONLY
                : WebSettings.LOAD_DEFAULT);
    }

    /**
     * Sets up the player view like the browsing view, with a black background, a desktop browser
     * user agent, file and content access for local and picked videos, and no file-origin
     * restrictions set.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void configurePlayerWebView() {
        WebSettings settings = playerWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        playerWebView.setBackgroundColor(Color.BLACK);
        playerWebView.setVerticalScrollBarEnabled(false);
        playerWebView.setHorizontalScrollBarEnabled(false);

        // The fixed desktop user-agent string makes sites answer the player as a desktop browser.
        settings = playerWebView.getSettings();
        // 设置用户代理
        settings.setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/81.0.4044.117 Safari/537.36");

        // 设置布局自适应
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        settings.setUseWideViewPort(true); // 设置页面缩放适应屏幕
        settings.setLoadWithOverviewMode(true); // 设置页面缩放适应屏幕
        settings.setBuiltInZoomControls(false); // 禁用缩放控件
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);

        // 禁用弹出窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(false);

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);  // 允许自动播放视频
        settings.setDefaultTextEncodingName("UTF-8");

        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setDomStorageEnabled(true);
        // File and content access let the player open local files and the content URIs of videos
        // picked through request 1003.
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true); // 允许访问内容URI

        // Long press is consumed so the player's own long-press handling does not run over the
        // video.
        playerWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true; // 拦截长按事件
            }
        });

        // Offline at setup time means the player reads from cache only; the mode is not updated
        // when the network changes later.
        ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        settings = playerWebView.getSettings();
        settings.setCacheMode(activeNetwork == null
                ? WebSettings.LOAD_CACHE_ONLY
                : WebSettings.LOAD_DEFAULT);
    }

    /**
     * Adds the browsing page as a program item. The search, blank and help pages are refused with
     * a notice. Otherwise a script searches the page, and same-origin frames depth first, for a
     * video with current frame data (readyState 2 or more) and a non-zero size, draws it on a
     * canvas and returns a PNG data URL; cross-origin frames throw and are skipped, and any
     * failure returns null.
     */
    public void addItemFromPage(View view) {
        // 检查当前页面是否为首页、空白页或帮助页
        if ("file:///android_asset/web/bing_search.html".equals(webView.getUrl()) ||
                "about:blank".equals(webView.getUrl()) ||
                webView.getUrl().contains("help.html")) {
            // The refusal dialog explains that a target page has to be opened from the home page
            // first.
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setIcon(R.drawable.yyhoo);
            builder.setTitle("Notice:");
            builder.setMessage("Open or search for channels or video programs through the homepage button to get the target page address!");
            builder.show();
            return;
        }

        // 定义要执行的JavaScript代码
        String jsCode = "(function() {" +
                "  function findVideo(doc) {" +  // 递归函数，查找视频元素
                "    if (!doc) return null;" +
                "    var video = doc.querySelector('video');" +  // 查找当前文档中的视频元素
                "    if (video) return video;" +  // 如果找到视频元素，返回该元素
                "    var iframes = doc.querySelectorAll('iframe');" +  // 查找所有iframe元素
                "    for (var i = 0; i < iframes.length; i++) {" +  // 遍历每个iframe
                "      try {" +
                "        var innerDoc = iframes[i].contentDocument || iframes[i].contentWindow.document;" +  // 获取iframe的内部文档
                "        video = findVideo(innerDoc);" +  // 在iframe的内部文档中递归查找视频元素
                "        if (video) return video;" +  // 如果找到视频元素，返回该元素
                "      } catch (e) { continue; }" +  // 捕获异常，继续查找下一个iframe
                "    }" +
                "    return null;" +  // 如果没有找到视频元素，返回null
                "  }" +
                "  try {" +
                "    var video = findVideo(document);" +  // 从主文档开始查找视频元素
                "    if (video && video.readyState >= 2 && video.videoWidth > 0 && video.videoHeight > 0) {" +  // 检查视频元素的状态和尺寸
                "      var canvas = document.createElement('canvas');" +  // 创建离屏canvas
                "      canvas.width = video.videoWidth;" +  // 设置canvas宽度
                "      canvas.height = video.videoHeight;" +  // 设置canvas高度
                "      var context = canvas.getContext('2d');" +  // 获取canvas的2D上下文
                "      context.drawImage(video, 0, 0);" +  // 在canvas上绘制视频帧
                "      return canvas.toDataURL('image/png');" +  // 将canvas内容转换为Base64数据URL
                "    } else {" +
                "      return null;" +  // 如果视频元素未完全加载或未找到，返回null
                "    }" +
                "  } catch (e) { return null; }" +  // 捕获异常，返回null
                "})();";

        // 在WebView上执行JavaScript代码
        webView.evaluateJavascript(jsCode, value -> {
            // 获取JavaScript代码的返回值
            String base64Snapshot = value.replace("\"", "");

            // 检查Base64数据是否为空或为null字符串
            if (!TextUtils.isEmpty(base64Snapshot) && !base64Snapshot.equals("null")) {
                // evaluateJavascript hands back the result as JSON: a string arrives in double
                // quotes and a missing result as the text null. Stripping the quotes leaves the
                // data URL, and the capture is then saved and added through saveBase64ToItems.
                saveBase64ToItems(base64Snapshot);  // 保存Base64数据到项目目录
            } else {
                // The title is cut at the first underscore, pipe, comma or full-width comma:
                // "Evening News | Channel 5" becomes "Evening News " with its trailing space.
                String[] parts = pageTitle.split("[_|,，]"); // 根据下划线、竖线、逗号和中文逗号分割字符串
                // A title made only of separators, such as "__", splits into no parts, and
                // pageTitle then stays unchanged.
                if (parts.length > 0) {
                    pageTitle = parts[0]; // 获取第一个部分
                }
                // Without a captured frame the item gets the icon1 resource as its cover.
                Uri defaultUri = Uri.parse("android.resource://com.evdevia.yhoiptv2/drawable/icon1");
                FavoriteItem newItem = new FavoriteItem(pageTitle, pageUrl, defaultUri.toString());
                itemList.add(newItem);
                itemAdapter.notifyDataSetChanged();
                saveItemList();
            }
        });
    }

    /**
     * Decodes the data URL's base64 part into a bitmap and hands it to saveSnapshotToItems, which
     * writes it and adds the program item; failures are logged and add no item.
     */
    public final void saveBase64ToItems(String dataUrl) {
        try {
            // The base64 text is the part after the first comma: "data:image/png;base64,iVBO..."
            // yields "iVBO...". Text without a comma throws ArrayIndexOutOfBoundsException, which
            // the catch below logs.
            byte[] bytes = Base64.decode(dataUrl.split(",")[1], Base64.DEFAULT);
            // An empty payload stops here and no item is added.
            if (bytes.length == 0) {
                Log.e("WebView", "Decoded bytes are empty");
                return;
            }
            // decodeByteArray returns null for bytes that are not an image.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                Log.e("WebView", "Bitmap decoding failed");
                return;
            }
            // A null return means the PNG could not be written and no item was added.
            Uri savedUri = saveSnapshotToItems(bitmap);
            if (savedUri != null) {
                Log.d("WebView", "Image saved at: " + savedUri.toString());
            } else {
                Log.e("WebView", "Failed to save image");
            }
            // The bitmap is freed once the PNG file holds its pixels.
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same decoding as saveBase64ToItems, passing the bitmap to saveSnapshotToVideos, which adds a
     * video item instead.
     */
    public final void saveBase64ToVideos(String dataUrl) {
        try {
            byte[] bytes = Base64.decode(dataUrl.split(",")[1], Base64.DEFAULT);
            if (bytes.length == 0) {
                Log.e("WebView", "Decoded bytes are empty");
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                Log.e("WebView", "Bitmap decoding failed");
                return;
            }
            Uri savedUri = saveSnapshotToVideos(bitmap);
            if (savedUri != null) {
                Log.d("WebView", "Image saved at: " + savedUri.toString());
            } else {
                Log.e("WebView", "Failed to save image");
            }
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 保存视频截图并添加到节目清单
    public Uri saveSnapshotToItems(Bitmap bitmap) {
        // Writes the bitmap as a time-stamped PNG in the files directory, adds a program item
        // using it as cover with the trimmed page title and address, saves the list, and returns
        // the file URI; an IOException adds no item and returns null.
        FileOutputStream outputStream = null;
        try {
            File filesDir = getFilesDir();
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
            // The millisecond timestamp in the name keeps snapshots from overwriting each other.
            String fileName = "video_snapshot_" + System.currentTimeMillis() + ".png";
            File file = new File(filesDir, fileName);
            outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            snapshotUri = Uri.parse("file://" + file.getAbsolutePath());
            // The title is cut at the first separator in the same way as addItemFromPage does.
            String[] parts = pageTitle.split("[_|,，]");
            if (parts.length > 0) {
                pageTitle = parts[0];
            }
            if (snapshotUri != null) {
                FavoriteItem newItem = new FavoriteItem(pageTitle, pageUrl, snapshotUri.toString());
                itemList.add(newItem);
            } else {
                Uri defaultUri = Uri.parse("android.resource://com.evdevia.yhoiptv2/drawable/icon");
                FavoriteItem newItem = new FavoriteItem(pageTitle, pageUrl, defaultUri.toString());
                itemList.add(newItem);
            }
            // The new item appears in the list and is saved to its file at once.
            itemAdapter.notifyDataSetChanged();
            saveItemList();
            // Uri.fromFile gives the same file URI for the caller's log.
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 保存视频截图并添加到视频列表
    public Uri saveSnapshotToVideos(Bitmap bitmap) {
        // Same as saveSnapshotToItems, but the item goes to the video list and that list's file.
        FileOutputStream outputStream = null;
        try {
            File filesDir = getFilesDir();
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
            String fileName = "video_snapshot_" + System.currentTimeMillis() + ".png";
            File file = new File(filesDir, fileName);
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            snapshotUri = Uri.parse("file://" + file.getAbsolutePath());
            String[] parts = pageTitle.split("[_|,，]");
            if (parts.length > 0) {
                pageTitle = parts[0];
            }
            if (snapshotUri != null) {
                FavoriteItem newItem = new FavoriteItem(pageTitle, pageUrl, snapshotUri.toString());
                videoItems.add(newItem);
            } else {
                Uri defaultUri = Uri.parse("android.resource://com.evdevia.yhoiptv2/drawable/icon");
                FavoriteItem newItem = new FavoriteItem(pageTitle, pageUrl, defaultUri.toString());
                videoItems.add(newItem);
            }
            videoAdapter.notifyDataSetChanged();
            saveVideoList();
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the edit dialog for a program item, keeping the dialog's title, address and cover
     * views in activity fields that saveItemEdit and onActivityResult read.
     */
    public final void editItem(FavoriteItem item) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_edit, null);
        titleEdit = dialogView.findViewById(R.id.titleEditText);
        // The views are kept in fields, so a newer edit dialog replaces them and Save then reads
        // the newest dialog's views.
        addressEdit = dialogView.findViewById(R.id.addressEditText);
        coverImage = dialogView.findViewById(R.id.imageViewEdit);

        titleEdit.setText(item.title);
        addressEdit.setText(item.address);

        String imagePath = item.imageUrl;

        if (imagePath != null && !imagePath.isEmpty()) {
            try {
                Uri imageUri = Uri.parse(imagePath);
                // A resource URI is resolved by name: path "/drawable/icon" becomes
                // "drawable/icon", which getIdentifier finds in this package; an unknown name
                // gives 0.
                if (imagePath.startsWith("android.resource://")) {
                    int resId = getResources().getIdentifier(Objects.requireNonNull(imageUri.getPath()).substring(1), null, getPackageName()); // 提取资源ID
                    coverImage.setImageResource(resId);  // 使用资源ID加载图片
                } else {
                    coverImage.setImageURI(imageUri);  // 加载其他类型的图像URI
                }
                // The tag keeps the current cover URI, so saving without picking a new image
                // stores the same cover.
                coverImage.setTag(imageUri);  // 设置 URI 到 ImageView 的标签
            } catch (Exception e) {
                e.printStackTrace();  // 调试用，记录异常
                coverImage.setImageResource(R.drawable.icon);  // 加载默认图像
            }
        } else {
            coverImage.setImageResource(R.drawable.icon);  // 加载默认图像
        }

        // Tapping the cover opens the image picker under request code 1, whose result replaces the
        // image and tag.
        coverImage.setOnClickListener(v -> pickImage());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Edit Item");
        builder.setView(dialogView);
        // Save writes the dialog fields into this item and saves the program list; Cancel leaves
        // the item unchanged.
        builder.setPositiveButton("Save", (dialog, which) ->
                saveItemEdit(item, dialog, which)
        );
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * Same flow as addItemFromPage for the video list: refuses the search, blank and help pages,
     * captures a frame when possible, and otherwise adds the video with the icon2 cover.
     */
    public void addVideoFromPage(View view) {
        // 检查当前页面是否为首页、空白页或帮助页
        if ("file:///android_asset/web/bing_search.html".equals(webView.getUrl()) ||
                "about:blank".equals(webView.getUrl()) ||
                webView.getUrl().contains("help.html")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setIcon(R.drawable.yyhoo);
            builder.setTitle("Notice:");
            builder.setMessage("Open or search for channels or video programs through the homepage button to get the target page address!");
            builder.show();
            return;
        }
        // 定义要执行的JavaScript代码
        String jsCode = "(function() {" +
                "  function findVideo(doc) {" +  // 递归函数，查找视频元素
                "    if (!doc) return null;" +
                "    var video = doc.querySelector('video');" +  // 查找当前文档中的视频元素
                "    if (video) return video;" +  // 如果找到视频元素，返回该元素
                "    var iframes = doc.querySelectorAll('iframe');" +  // 查找所有iframe元素
                "    for (var i = 0; i < iframes.length; i++) {" +  // 遍历每个iframe
                "      try {" +
                "        var innerDoc = iframes[i].contentDocument || iframes[i].contentWindow.document;" +  // 获取iframe的内部文档
                "        video = findVideo(innerDoc);" +  // 在iframe的内部文档中递归查找视频元素
                "        if (video) return video;" +  // 如果找到视频元素，返回该元素
                "      } catch (e) { continue; }" +  // 捕获异常，继续查找下一个iframe
                "    }" +
                "    return null;" +  // 如果没有找到视频元素，返回null
                "  }" +
                "  try {" +
                "    var video = findVideo(document);" +  // 从主文档开始查找视频元素
                "    if (video && video.readyState >= 2 && video.videoWidth > 0 && video.videoHeight > 0) {" +  // 检查视频元素的状态和尺寸
                "      var canvas = document.createElement('canvas');" +  // 创建离屏canvas
                "      canvas.width = video.videoWidth;" +  // 设置canvas宽度
                "      canvas.height = video.videoHeight;" +  // 设置canvas高度
                "      var context = canvas.getContext('2d');" +  // 获取canvas的2D上下文
                "      context.drawImage(video, 0, 0);" +  // 在canvas上绘制视频帧
                "      return canvas.toDataURL('image/png');" +  // 将canvas内容转换为Base64数据URL
                "    } else {" +
                "      return null;" +  // 如果视频元素未完全加载或未找到，返回null
                "    }" +
                "  } catch (e) { return null; }" +  // 捕获异常，返回null
                "})();";

        // 在WebView上执行JavaScript代码
        webView.evaluateJavascript(jsCode, value -> {
            // 获取JavaScript代码的返回值
            String base64Snapshot = value.replace("\"", "");

            // 检查Base64数据是否为空或为null字符串
            if (!TextUtils.isEmpty(base64Snapshot) && !base64Snapshot.equals("null")) {
                // A captured frame goes through saveBase64ToVideos, which saves it and adds the
                // video item.
                saveBase64ToVideos(base64Snapshot);  // 保存Base64数据到项目目录
            } else {
                // The title is cut at the first separator in the same way.
                String[] parts = pageTitle.split("[_|,，]"); // 根据下划线、竖线、逗号和中文逗号分割字符串
                if (parts.length > 0) {
                    pageTitle = parts[0]; // 获取第一个部分
                }
                // Without a frame the video gets the icon2 resource as cover.
                Uri defaultUri = Uri.parse("android.resource://com.evdevia.yhoiptv2/drawable/icon2");
                FavoriteItem newItem = new FavoriteItem(pageTitle, pageUrl, defaultUri.toString());
                videoItems.add(newItem);
                videoAdapter.notifyDataSetChanged();
                saveVideoList();
            }
        });
    }

    /**
     * The list is emptied and then its file is deleted. saveItemList already deletes the file of
     * an empty list, so the old items do not reload.
     */
    public void clearItemList(View view) {
        // 清除所有项
        itemList.clear();
        // The adapter refreshes before the save, so the empty list shows even if saving fails.
        itemAdapter.notifyDataSetChanged();
        saveItemList();
        // 获取文件对象
        File file = new File(getFilesDir(), "my_data_folder"
                + "/item_list.json");
        if (file.exists()) {
            if (file.delete()) {
                System.out.println("item_list2.json File deleted successfully");
            } else {
                System.out.println("item_list2.json File deletion failed");
            }
        } else {
            System.out.println("File does not exist");
        }
        Toast.makeText(MainActivity.this, "All items deleted", Toast.LENGTH_SHORT).show();
    }

    /**
     * Empties the video list, saves it (which deletes its file for an empty list) and then removes
     * the file again if it still exists.
     */
    public void clearVideoItems(View view) {
        // 清除所有项
        videoItems.clear();
        videoAdapter.notifyDataSetChanged();
        saveVideoList();
        // 获取文件对象
        File file = new File(getFilesDir(), "my_data_folder3"
                + "/item_list3.json");
        // After saveVideoList this file normally no longer exists, so the else branch usually
        // runs.
        if (file.exists()) {
            if (file.delete()) {
                System.out.println("item_list3.json File deleted successfully");
            } else {
                System.out.println("item_list3.json File deletion failed");
            }
        } else {
            System.out.println("File does not exist");
        }
        Toast.makeText(MainActivity.this, "All items deleted", Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes the saved favorites file. After a clear, saveChannelList has already deleted it.
     */
    public void deleteChannelFile() {
        File file = new File(getFilesDir(), "my_data_folder2"
                + "/item_list2.json");
        if (file.exists()) {
            if (file.delete()) {
                System.out.println("item_list2.json File deleted successfully");
            } else {
                System.out.println("item_list2.json File deletion failed");
            }
        } else {
            System.out.println("File does not exist");
        }
    }

    /**
     * Deletes the history file my_data_folder4/item_list4.json, the same path saveHistoryList
     * writes and loadHistoryItems reads.
     */
    public void deleteHistoryFile() {
        File file = new File(getFilesDir(), "my_data_folder4"
                + "/item_list4.json");
        if (file.exists()) {
            if (file.delete()) {
                System.out.println("item_list4.json File deleted successfully");
            } else {
                System.out.println("item_list4.json File deletion failed");
            }
        } else {
            System.out.println("File does not exist");
        }
    }

    /**
     * Menu for a program item: 0 copies it to favorites, 1 opens the program edit dialog, and 2
     * removes it from the program list and saves.
     */
    public final void showItemMenu(FavoriteItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Please select an item");
        String[] options = {"Add to Favorites", "Edit", "Delete"};
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index in options, so the order of the option strings has to match
                // the cases.
                switch (which) {
                    case 0:
                        // 添加到节目单
                        String title = item.title;
                        String address = item.address;
                        String imagePath = item.imageUrl;
                        try {
                            // An item without a cover path is not copied and no toast shows.
                            // coverImage is a field set only after some edit dialog has been
                            // opened.
                            if (imagePath != null && !imagePath.isEmpty()) {
                                Uri imageUri = Uri.parse(imagePath);
                                // A new FavoriteItem is built, so later edits to the favorite do
                                // not change the program item.
                                FavoriteItem newItem = new FavoriteItem(title, address, imageUri.toString());
                                channelItems.add(newItem);
                                channelAdapter.notifyDataSetChanged();
                                saveChannelList();
                                Toast.makeText(MainActivity.this, " added to favorites!", Toast.LENGTH_SHORT).show();
                            } else if (coverImage != null) {
                                coverImage.setImageResource(R.drawable.icon);
                            }
                        } catch (Exception e) {
                            coverImage.setImageResource(R.drawable.icon);
                        }
                        break;
                    case 1:
                        // 编辑
                        if (item != null) {
                            editItem(item);
                        } else {
                            Toast.makeText(MainActivity.this, "Please select an item to edit.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        // 删除
                        itemList.remove(item);
                        // remove(Object) drops the first element equal to the item, and the list
                        // is saved right after.
                        itemAdapter.notifyDataSetChanged(); // 通知 Adapter 数据发生更改
                        saveItemList();
                        Toast.makeText(MainActivity.this, "Item Deleted", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Menu for a favorite: 0 opens the basic edit dialog, 1 removes the favorite, and 2 empties
     * favorites and deletes their file.
     */
    public final void showChannelMenu(FavoriteItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Please select an item");
        String[] options = {"Edit", "Delete", "Clear"};
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // 编辑
                        if (item != null) {
                            openBasicEditDialog(item);
                        } else {
                            Toast.makeText(MainActivity.this, "Please select an item to edit.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        // 删除
                        channelItems.remove(item);
                        // The list is saved right after the removal, so the file matches the
                        // screen.
                        channelAdapter.notifyDataSetChanged(); // 通知 Adapter 数据发生更改
                        saveChannelList();
                        Toast.makeText(MainActivity.this, "Item Deleted", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        // 清除
                        channelItems.clear();
                        channelAdapter.notifyDataSetChanged(); // 通知 Adapter 数据发生更改
                        saveChannelList();
                        // saveChannelList has already deleted the file of the now empty list, so
                        // this second delete finds nothing.
                        deleteChannelFile();
                        Toast.makeText(MainActivity.this, "All items deleted", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Menu for a video: 0 copies it to favorites, 1 opens the video edit dialog, and 2 removes it
     * from the video list.
     */
    public final void showVideoMenu(FavoriteItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Please select an item");
        String[] options = {"Add to Favorites", "Edit", "Delete",};
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // 添加到节目单
                        String title = item.title;
                        String address = item.address;
                        String imagePath = item.imageUrl;
                        try {
                            if (imagePath != null && !imagePath.isEmpty()) {
                                Uri imageUri = Uri.parse(imagePath);
                                FavoriteItem newItem = new FavoriteItem(title, address, imageUri.toString());
                                channelItems.add(newItem);
                                channelAdapter.notifyDataSetChanged();
                                saveChannelList();
                                Toast.makeText(MainActivity.this, " added to favorites!", Toast.LENGTH_SHORT).show();
                            } else if (coverImage != null) {
                                coverImage.setImageResource(R.drawable.icon);
                            }
                        } catch (Exception e) {
                            coverImage.setImageResource(R.drawable.icon);
                        }
                        break;
                    case 1:
                        // 编辑
                        if (item != null) {
                            // openEditDialog saves through saveVideoEdit, so the change lands in
                            // the video list's file.
                            openEditDialog(item);
                        } else {
                            Toast.makeText(MainActivity.this, "Please select an item to edit.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        // 删除
                        videoItems.remove(item);
                        // The video list is saved after the removal.
                        videoAdapter.notifyDataSetChanged(); // 通知 Adapter 数据发生更改
                        saveVideoList();
                        Toast.makeText(MainActivity.this, "Item Deleted", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Menu for a history entry: 0 copies it to favorites, 1 removes it, and 2 empties history and
     * deletes its file.
     */
    public final void showHistoryMenu(FavoriteItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Please select an item");
        String[] options = {"Add to Favorites", "Delete", "Clear"};
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // 添加到节目单
                        String title = item.title;
                        String address = item.address;
                        String imagePath = item.imageUrl;
                        try {
                            // Copying needs a non-empty cover path; without one no favorite is
                            // added.
                            if (imagePath != null && !imagePath.isEmpty()) {
                                Uri imageUri = Uri.parse(imagePath);
                                FavoriteItem newItem = new FavoriteItem(title, address, imageUri.toString());
                                channelItems.add(newItem);
                                channelAdapter.notifyDataSetChanged();
                                saveChannelList();
                                Toast.makeText(MainActivity.this, " added to favorites!", Toast.LENGTH_SHORT).show();
                            } else if (coverImage != null) {
                                coverImage.setImageResource(R.drawable.icon);
                            }
                        } catch (Exception e) {
                            coverImage.setImageResource(R.drawable.icon);
                        }
                        break;
                    case 1:
                        // 删除
                        historyItems.remove(item);
                        // History is saved right after the removal.
                        historyAdapter.notifyDataSetChanged(); // 通知 Adapter 数据发生更改
                        saveHistoryList();
                        Toast.makeText(MainActivity.this, "Item Deleted", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        // 清除
                        historyItems.clear();
                        historyAdapter.notifyDataSetChanged(); // 通知 Adapter 数据发生更改
                        saveHistoryList();
                        // As with favorites, the save of the empty list has already removed the
                        // file.
                        deleteHistoryFile();
                        Toast.makeText(MainActivity.this, "All items deleted", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Plays a program item in the player and records it at the top of history; the placeholder
     * address only shows a notice.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FavoriteItem item = itemList.get(position);
        String url = item.address;
        // contains matches the placeholder text anywhere in the address, so an edited address that
        // still contains it is refused too.
        if (url.contains("New Channel Address")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setIcon(R.drawable.yyhoo);
            builder.setTitle("Notice: ");
            builder.setMessage("No video address! Please search or add the video page address first!");
            builder.show();
        } else {
            // 进入全屏播放
            enterPlaybackMode();
            // The backdrop shows while the player loads and is hidden by Back or three seconds
            // after full screen starts.
            bgPicView.setVisibility(View.VISIBLE);
            // Load an empty URL to effectively clear the content
            webView.loadUrl("about:blank");
            // The browsing view is blanked and hidden so its page does not keep running during
            // playback.
            webView.setVisibility(View.GONE);
            // onPageStarted runs later, after the player has been made visible below, so it starts
            // the audio poll for this page.
            playerWebView.loadUrl(url);
            playerWebView.setVisibility(View.VISIBLE);
            // The progress bar shows until the browsing view's onPageFinished hides it or full
            // screen starts.
            progressBar.setVisibility(View.VISIBLE);
            playerWebView.getSettings().setLoadWithOverviewMode(true); // 设置页面缩放适应屏幕
            playerWebView.getSettings().setUseWideViewPort(true); // 设置页面缩放适应屏幕
            // 获取项目-视频信息
            String title = item.title;
            String videoAddress = item.address;
            String imagePath = item.imageUrl;

            try {
                if (imagePath != null && !imagePath.isEmpty()) {
                    Uri imageUri = Uri.parse(imagePath);
                    // 将新元素添加到 historyItems 列表的顶部
                    FavoriteItem newItem = new FavoriteItem(title, videoAddress, imageUri.toString());
                    // The played item goes to the top of history as a new copy; playing the same
                    // item twice leaves two entries.
                    historyItems.add(0, newItem);
                    // 如果列表有超过10个元素，我们移除最后一个元素
                    if (historyItems.size() > 10) {
                        // The limit is ten: an eleventh entry pushes the oldest, at the end, out.
                        historyItems.remove(historyItems.size() - 1);
                    }
                    historyAdapter.notifyDataSetChanged(); // 更新历史适配器
                    saveHistoryList(); // 保存历史项列表
                } else {
                    // Items without a cover path are not recorded in history.
                    coverImage.setImageResource(R.drawable.icon);
                }
            } catch (Exception e) {
                coverImage.setImageResource(R.drawable.icon);
            }
        }
    }

    /**
     * Same as onItemClick for a favorite: plays it and records it at the top of history, or shows
     * the notice for the placeholder address.
     */
    public void onChannelItemClick(AdapterView<?> parent, View view, int position, long id) {
        FavoriteItem item = channelItems.get(position);
        String url = item.address;
        if (url.contains("New Channel Address")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setIcon(R.drawable.yyhoo);
            builder.setTitle("Notice: ");
            builder.setMessage("No video address! Please search or add the video page address first!");
            builder.show();
        } else {
            // 进入全屏播放
            enterPlaybackMode();
            bgPicView.setVisibility(View.VISIBLE);
            // Load an empty URL to effectively clear the content
            webView.loadUrl("about:blank");
            webView.setVisibility(View.GONE);
            playerWebView.loadUrl(url);
            playerWebView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            playerWebView.getSettings().setLoadWithOverviewMode(true); // 设置页面缩放适应屏幕
            playerWebView.getSettings().setUseWideViewPort(true); // 设置页面缩放适应屏幕
            // 获取项目-视频信息
            String title = item.title;
            String videoAddress = item.address;
            String imagePath = item.imageUrl;

            try {
                if (imagePath != null && !imagePath.isEmpty()) {
                    Uri imageUri = Uri.parse(imagePath);
                    // 将新元素添加到 historyItems 列表的顶部
                    FavoriteItem newItem = new FavoriteItem(title, videoAddress, imageUri.toString());
                    // New copy at the top of history, with the list cut back to ten entries.
                    historyItems.add(0, newItem);
                    // 如果列表有超过10个元素，我们移除最后一个元素
                    if (historyItems.size() > 10) {
                        historyItems.remove(historyItems.size() - 1);
                    }
                    historyAdapter.notifyDataSetChanged(); // 更新历史适配器
                    saveHistoryList(); // 保存历史项列表
                } else {
                    coverImage.setImageResource(R.drawable.icon);
                }
            } catch (Exception e) {
                coverImage.setImageResource(R.drawable.icon);
            }
        }
    }

    /**
     * Same as onItemClick for a video item.
     */
    public void onVideoItemClick(AdapterView<?> parent, View view, int position, long id) {
        FavoriteItem item = videoItems.get(position);
        String url = item.address;
        if (url.contains("New Channel Address")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setIcon(R.drawable.yyhoo);
            builder.setTitle("Notice: ");
            builder.setMessage("No video address! Please search or add the video page address first!");
            builder.show();
        } else {
            // 进入全屏播放
            enterPlaybackMode();
            bgPicView.setVisibility(View.VISIBLE);
            // Load an empty URL to effectively clear the content
            webView.loadUrl("about:blank");
            webView.setVisibility(View.GONE);
            playerWebView.loadUrl(url);
            playerWebView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            playerWebView.getSettings().setLoadWithOverviewMode(true); // 设置页面缩放适应屏幕
            playerWebView.getSettings().setUseWideViewPort(true); // 设置页面缩放适应屏幕

            // 获取项目-视频信息
            String title = item.title;
            String videoAddress = item.address;
            String imagePath = item.imageUrl;

            try {
                if (imagePath != null && !imagePath.isEmpty()) {
                    Uri imageUri = Uri.parse(imagePath);
                    // 将新元素添加到 historyItems 列表的顶部
                    FavoriteItem newItem = new FavoriteItem(title, videoAddress, imageUri.toString());
                    // New copy at the top of history, with the list cut back to ten entries.
                    historyItems.add(0, newItem);
                    // 如果列表有超过10个元素，我们移除最后一个元素
                    if (historyItems.size() > 10) {
                        historyItems.remove(historyItems.size() - 1);
                    }
                    historyAdapter.notifyDataSetChanged(); // 更新历史适配器
                    saveHistoryList(); // 保存历史项列表
                } else {
                    coverImage.setImageResource(R.drawable.icon);
                }
            } catch (Exception e) {
                coverImage.setImageResource(R.drawable.icon);
            }
        }
    }

    /**
     * Plays a history entry without touching the history list, so replaying does not reorder or
     * duplicate it.
     */
    public void onHistoryItemClick(AdapterView<?> parent, View view, int position, long id) {
        FavoriteItem item = historyItems.get(position);
        String url = item.address;
        if (url.contains("New Channel Address")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setIcon(R.drawable.yyhoo);
            builder.setTitle("Notice: ");
            builder.setMessage("No video address! Please search or add the video page address first!");
            builder.show();
        } else {
            // 进入全屏播放
            enterPlaybackMode();
            bgPicView.setVisibility(View.VISIBLE);
            // Load an empty URL to effectively clear the content
            webView.loadUrl("about:blank");
            webView.setVisibility(View.GONE);
            // The stored address loads in the player, which onPageStarted then watches.
            playerWebView.loadUrl(url);
            playerWebView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            playerWebView.getSettings().setLoadWithOverviewMode(true); // 设置页面缩放适应屏幕
            playerWebView.getSettings().setUseWideViewPort(true); // 设置页面缩放适应屏幕

        }
    }

    /**
     * Copies the dialog's title, address and cover into the program item and saves the program
     * list.
     */
    public void saveItemEdit(FavoriteItem item, DialogInterface dialog, int which) {
        String newTitle = titleEdit.getText().toString();
        String newAddress = addressEdit.getText().toString();
        // With no tag on the cover view, the default icon resource URI is saved.
        String newImagePath = getCoverUri(coverImage);

        // The item is changed in place, so the list row shows the new values after
        // notifyDataSetChanged.
        item.title = newTitle;
        item.address = newAddress;
        item.imageUrl = newImagePath;

        itemAdapter.notifyDataSetChanged();
        saveItemList();
    }

    // 编辑界面
    public void openEditDialog(FavoriteItem item) {
        // Same dialog as editItem, but Save goes to saveVideoEdit and the video list.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_edit, null);
        titleEdit = dialogView.findViewById(R.id.titleEditText);
        addressEdit = dialogView.findViewById(R.id.addressEditText);
        coverImage = dialogView.findViewById(R.id.imageViewEdit);

        titleEdit.setText(item.title);
        addressEdit.setText(item.address);

        String imagePath = item.imageUrl;

        if (imagePath != null && !imagePath.isEmpty()) {
            try {
                Uri imageUri = Uri.parse(imagePath);
                // Resource URIs go through getIdentifier as in editItem; other URIs load directly.
                if (imagePath.startsWith("android.resource://")) {
                    int resId = getResources().getIdentifier(Objects.requireNonNull(imageUri.getPath()).substring(1), null, getPackageName()); // 提取资源ID
                    coverImage.setImageResource(resId);  // 使用资源ID加载图片
                } else {
                    coverImage.setImageURI(imageUri);  // 加载其他类型的图像URI
                }
                coverImage.setTag(imageUri);  // 设置 URI 到 ImageView 的标签
            } catch (Exception e) {
                e.printStackTrace();  // 调试用，记录异常
                coverImage.setImageResource(R.drawable.icon);  // 加载默认图像
            }
        } else {
            coverImage.setImageResource(R.drawable.icon);  // 加载默认图像
        }

        coverImage.setOnClickListener(v -> pickImage());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Edit Item");
        builder.setView(dialogView);
        // Save writes the fields into the video item and saves the video list.
        builder.setPositiveButton("Save", (dialog, which) ->
                saveVideoEdit(item, dialog, which)
        );
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    // 基础编辑界面
    public void openBasicEditDialog(FavoriteItem item) {
        // Dialog for favorites: every cover URI, resource URIs included, goes straight to
        // setImageURI, and Save goes to saveChannelEdit.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_edit, null);
        titleEdit = dialogView.findViewById(R.id.titleEditText);
        addressEdit = dialogView.findViewById(R.id.addressEditText);
        coverImage = dialogView.findViewById(R.id.imageViewEdit);

        titleEdit.setText(item.title);
        addressEdit.setText(item.address);

        String imagePath = item.imageUrl;

        if (imagePath != null && !imagePath.isEmpty()) {
            try {
                Uri imageUri = Uri.parse(imagePath);
                // A URI that fails to parse or load falls back to the default icon without setting
                // a tag, so Save then stores the default icon URI.
                coverImage.setImageURI(imageUri);
                coverImage.setTag(imageUri);
            } catch (Exception e) {
                coverImage.setImageResource(R.drawable.icon);
            }
        } else {
            coverImage.setImageResource(R.drawable.icon);
        }

        coverImage.setOnClickListener(v -> pickImage());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Edit Item");
        builder.setView(dialogView);
        // Save writes the fields into the favorite and saves the favorites list.
        builder.setPositiveButton("Save", (dialog, which) ->
                saveChannelEdit(item, dialog, which)
        );
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * Copies the dialog's title, address and cover into the favorite and saves the favorites list.
     */
    public void saveChannelEdit(FavoriteItem item, DialogInterface dialog, int which) {
        String newTitle = titleEdit.getText().toString();
        String newAddress = addressEdit.getText().toString();
        String newImagePath = getCoverUri(coverImage);

        item.title = newTitle;
        item.address = newAddress;
        item.imageUrl = newImagePath;

        channelAdapter.notifyDataSetChanged();
        saveChannelList();
    }

    /**
     * Copies the dialog's title, address and cover into the video item and saves the video list.
     */
    public void saveVideoEdit(FavoriteItem item, DialogInterface dialog, int which) {
        String newTitle = titleEdit.getText().toString();
        String newAddress = addressEdit.getText().toString();
        String newImagePath = getCoverUri(coverImage);

        item.title = newTitle;
        item.address = newAddress;
        item.imageUrl = newImagePath;

        videoAdapter.notifyDataSetChanged();
        saveVideoList();
    }

    /**
     * Builds one bottom-bar item from index in the three parallel tab arrays, so index has to be 0
     * to 4.
     */
    public final BottomBarItem createTabItem(int index) {
        BottomBarItem.Builder builder = new BottomBarItem.Builder(this);
        // notSwitchFragment is set to true on every item built here.
        builder.notSwitchFragment = true;
        // The title size is 10 sp converted to pixels by DeviceHelper.
        builder.titleTextSize = DeviceHelper.spToPx(builder.context, 10);
        builder.titleNormalColor = builder.context.getResources().getColor(R.color.tab_normal_color);
        builder.titleSelectedColor = builder.context.getResources().getColor(R.color.tab_selected_color);
        // The arrays have to stay equal in length and order, or an index selects icons and a title
        // from different tabs.
        return builder.create(tabIconsNormal[index], tabIconsSelected[index], getString(tabTitles[index]));
    }

    // Define tab icons and titles
    public int[] tabIconsNormal = {
            R.mipmap.tab_home_normal,
            R.mipmap.tab_category_normal,
            R.mipmap.tab_play_normal,
            R.mipmap.tab_video_normal,
            R.mipmap.tab_me_normal
    };

    /**
     * Selected icons, in the same order as tabIconsNormal.
     */
    public int[] tabIconsSelected = {
            R.mipmap.tab_home_selected,
            R.mipmap.tab_category_selected,
            R.mipmap.tab_play_selected,
            R.mipmap.tab_video_selected,
            R.mipmap.tab_me_selected
    };

    /**
     * Title strings for the bar items and the fragments' content argument, in the same order as
     * the icon arrays.
     */
    public int[] tabTitles = {
            R.string.tab_home,
            R.string.tab_category,
            R.string.tab_play,
            R.string.tab_video,
            R.string.tab_me
    };

    /**
     * Returns the cover URI kept in the dialog view's tag, or the default icon resource URI when
     * there is none; the tag is set from the item's cover when a dialog opens and replaced by a
     * picked image.
     */
    public final String getCoverUri(ImageView coverImage) {
        if (coverImage.getTag() != null) {
            Uri imageUri = (Uri) coverImage.getTag();
            return imageUri.toString();
        }
        // An item saved without a tag gets this default cover.
        return "android.resource://com.evdevia.yhoiptv2/drawable/icon";
    }

    /**
     * Serializes the program list to my_data_folder/item_list.json as UTF-8. An empty list is
     * never written: its file is deleted and a toast shows, so the empty state persists.
     */
    public final void saveItemList() {
        // 指定要保存文件的路径
        File folder = new File(getFilesDir(), "my_data_folder");
        // The folder is created on the first save; if creation fails the method returns without
        // writing.
        if (!folder.exists()) {
            boolean folderCreated = folder.mkdirs(); // 创建文件夹及其所有必要的父目录
            if (!folderCreated) {
                System.out.println("Folder creation failed");
                return;
            } else {
                System.out.println("Folder created successfully");
            }
        }
        File file = new File(folder, "item_list.json");
        Gson gson = new Gson();
        // The JSON is built before the empty check and is not used when the list is empty.
        String json = gson.toJson(itemList);
        // A null or empty list deletes the file instead of writing "[]", and onCreate then starts
        // from a new empty list.
        if (itemList != null && !itemList.isEmpty()) {
            // 文件保存功能
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                writer.write(json);
                writer.flush(); // 确保数据写入文件
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Failed to save data: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // The delete result is not checked; a missing file is fine here.
            file.delete();
            Toast.makeText(this, "Item list is empty", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as saveItemList for favorites in my_data_folder2/item_list2.json: writes the list, or
     * deletes the file when empty.
     */
    public final void saveChannelList() {
        // 指定要保存文件的路径
        File folder = new File(getFilesDir(), "my_data_folder2");
        if (!folder.exists()) {
            boolean folderCreated = folder.mkdirs(); // 创建文件夹及其所有必要的父目录
            if (!folderCreated) {
                System.out.println("Folder creation failed");
                return;
            } else {
                System.out.println("Folder created successfully");
            }
        }
        File file = new File(folder, "item_list2.json");

        Gson gson = new Gson();
        String json = gson.toJson(channelItems);
        // An empty favorites list is stored as a missing file rather than an empty array.
        if (channelItems != null && !channelItems.isEmpty()) {
            // 文件保存功能
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                writer.write(json);
                writer.flush(); // 确保数据写入文件
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Failed to save data: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // loadChannelItems turns the missing file into an empty list on the next launch.
            file.delete();
            Toast.makeText(this, "Item list is empty", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as saveItemList for the video list in my_data_folder3/item_list3.json.
     */
    public final void saveVideoList() {
        // 指定要保存文件的路径
        File folder = new File(getFilesDir(), "my_data_folder3");
        if (!folder.exists()) {
            boolean folderCreated = folder.mkdirs(); // 创建文件夹及其所有必要的父目录
            if (!folderCreated) {
                System.out.println("Folder creation failed");
                return;
            } else {
                System.out.println("Folder created successfully");
            }
        }
        File file = new File(folder, "item_list3.json");
        Gson gson = new Gson();
        String json = gson.toJson(videoItems);
        if (videoItems != null && !videoItems.isEmpty()) {
            // 文件保存功能
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                writer.write(json);
                writer.flush(); // 确保数据写入文件
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Failed to save data: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Deleting the file of an empty list is why clearVideoItems later finds no file.
            file.delete();
            Toast.makeText(this, "Item list is empty", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as saveItemList for history in my_data_folder4/item_list4.json.
     */
    public final void saveHistoryList() {
        // 指定要保存文件的路径
        File folder = new File(getFilesDir(), "my_data_folder4");
        if (!folder.exists()) {
            boolean folderCreated = folder.mkdirs(); // 创建文件夹及其所有必要的父目录
            if (!folderCreated) {
                System.out.println("Folder creation failed");
                return;
            } else {
                System.out.println("Folder created successfully");
            }
        }
        File file = new File(folder, "item_list4.json");
        Gson gson = new Gson();
        String json = gson.toJson(historyItems);
        // An empty history deletes its file.
        if (historyItems != null && !historyItems.isEmpty()) {
            // 文件保存功能
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                writer.write(json);
                writer.flush(); // 确保数据写入文件
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Failed to save data: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            file.delete();
            Toast.makeText(this, "Item list is empty", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads my_data_folder2/item_list2.json and parses it with Gson: a missing file or a read
     * error gives an empty list, and an empty file gives null.
     */
    public final List<FavoriteItem> loadChannelItems() {
        File file = new File(getFilesDir(), "my_data_folder2/" + "item_list2.json");
        // A missing file means no favorites were saved, or the last save was of an empty list.
        if (!file.exists()) {
            return new ArrayList<>(); // 如果文件不存在，返回一个空列表
        }

        StringBuilder jsonBuilder = new StringBuilder();
        try (FileInputStream fis = new FileInputStream(file);
             InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
             BufferedReader br = new BufferedReader(isr)) {
            String line;
            // Lines are joined without line breaks; the JSON written by saveChannelList is a
            // single line, and escaped line breaks inside strings are unaffected.
            while ((line = br.readLine()) != null) {
                jsonBuilder.append(line);
            }

            String json = jsonBuilder.toString();
            Gson gson = new Gson();
            // The anonymous TypeToken keeps the generic type so Gson builds FavoriteItem objects;
            // text that is not valid JSON makes fromJson throw, which this catch does not handle.
            return gson.fromJson(json, new TypeToken<List<FavoriteItem>>() {
            }.getType()); // 反序列化数据
        } catch (IOException e) {
            e.printStackTrace();
            // 处理异常
            Toast.makeText(MainActivity.this, "Failed to load data", Toast.LENGTH_SHORT).show();
            // After a read error a notice shows and the list starts empty.
            return new ArrayList<>(); // 返回一个空列表
        }
    }

    /**
     * Same as loadChannelItems for my_data_folder3/item_list3.json.
     */
    public final List<FavoriteItem> loadVideoItems() {
        File file = new File(getFilesDir(), "my_data_folder3/" + "item_list3.json");
        if (!file.exists()) {
            return new ArrayList<>(); // 如果文件不存在，返回一个空列表
        }

        StringBuilder jsonBuilder = new StringBuilder();
        try (FileInputStream fis = new FileInputStream(file);
             InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
             BufferedReader br = new BufferedReader(isr)) {
            String line;
            while ((line = br.readLine()) != null) {
                jsonBuilder.append(line);
            }
            String json = jsonBuilder.toString();
            Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<List<FavoriteItem>>() {
            }.getType()); // 反序列化数据
        } catch (IOException e) {
            e.printStackTrace();
            // 处理异常
            Toast.makeText(MainActivity.this, "Failed to load data", Toast.LENGTH_SHORT).show();
            return new ArrayList<>(); // 返回一个空列表
        }
    }

    /**
     * Same as loadChannelItems for my_data_folder4/item_list4.json; onCreate cuts the result to
     * ten entries.
     */
    public final List<FavoriteItem> loadHistoryItems() {
        File file = new File(getFilesDir(), "my_data_folder4/" + "item_list4.json");
        if (!file.exists()) {
            return new ArrayList<>(); // 如果文件不存在，返回一个空列表
        }

        StringBuilder jsonBuilder = new StringBuilder();
        try (FileInputStream fis = new FileInputStream(file);
             InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
             BufferedReader br = new BufferedReader(isr)) {
            String line;
            while ((line = br.readLine()) != null) {
                jsonBuilder.append(line);
            }
            String json = jsonBuilder.toString();
            Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<List<FavoriteItem>>() {
            }.getType()); // 反序列化数据
        } catch (IOException e) {
            e.printStackTrace();
            // 处理异常
            Toast.makeText(MainActivity.this, "Failed to load data", Toast.LENGTH_SHORT).show();
            return new ArrayList<>();
        }
    }
}
