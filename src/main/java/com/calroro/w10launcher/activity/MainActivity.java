/*
 * Runs a home screen laid out like a desktop, with a grid of shortcuts, a taskbar, a start menu
 * holding a lettered and searchable app list, and a file-browser pane that takes the grid's place.
 * onCreate builds it in a fixed order: ad and folder setup, loading apps into the list,
 * registering receivers, finding views, applying icon overrides read from the DAOs, and collecting
 * desktop items that arrangeDesktopItemsList later lays out into mod_DesktopItems for the grid
 * adapter. Choices made in popups come back through onActivityResult and are stored through the
 * DAOs and SharedPreferences. On first run it also generates the file-sharing key pair and then
 * starts the servers, and setInfo derives an address range for the current network.
 */
package com.calroro.w10launcher.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.Telephony;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.w10launcher.DB.AppPackageDAO;
import com.calroro.w10launcher.DB.AppPackageTable;
import com.calroro.w10launcher.DB.FilesPathDAO;
import com.calroro.w10launcher.DB.FilesPathTable;
import com.calroro.w10launcher.DB.StartMenuAppDAO;
import com.calroro.w10launcher.DB.StartMenuAppPackageTable;
import com.calroro.w10launcher.DB.TaskBarAppDAO;
import com.calroro.w10launcher.DB.TaskBarAppPackageTable;
import com.calroro.w10launcher.HTTP.HTTPServer;
import com.calroro.w10launcher.NetworkDiscovery.ActivityNet;
import com.calroro.w10launcher.NetworkDiscovery.NetInfo;
import com.calroro.w10launcher.PrefsBean;
import com.calroro.w10launcher.R;
import com.calroro.w10launcher.ServerStateChangedEvent;
import com.calroro.w10launcher.adapters.CustomAdapter;
import com.calroro.w10launcher.adapters.SectionedAppListAdapter;
import com.calroro.w10launcher.background.BackgroundSelection;
import com.calroro.w10launcher.interfaces.Item;
import com.calroro.w10launcher.model.AppDetail;
import com.calroro.w10launcher.model.Attributes;
import com.calroro.w10launcher.model.SectionItem;
import com.calroro.w10launcher.prefs.LoadPrefsUtil;
import com.calroro.w10launcher.util.KeyGenerator;
import com.calroro.w10launcher.util.KeyInfoProvider;
import com.calroro.w10launcher.util.PrngFixes;
import com.calroro.w10launcher.util.ServersRunningBean;
import com.calroro.w10launcher.util.ServicesStartStopUtil;
import com.calroro.w10launcher.util.Util;
import com.calroro.w10launcher.util.inAppPurchase.IabBroadcastReceiver;
import com.calroro.w10launcher.util.inAppPurchase.Purchase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

import org.apache.ftpserver.util.IoUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Launcher Activity UI which contain all created fragments views and desktop icon
 grid view, start menu
 */

public class MainActivity extends ActivityNet implements DialogInterface.OnClickListener {

    /**
     * Names of the key files kept in the app's private file storage; the stream builders below
     * open them, and calcPubkeyFingerprints reads the public one back to compute its fingerprints.
     */
    public static final String PUBLICKEY_FILENAME = "pftpd-pub.bin";
    public static final String PRIVATEKEY_FILENAME = "pftpd-priv.pk8";

    /**
     * Bound to mod_DesktopItems, not desktopItems, so after every arrangeDesktopItemsList call the
     * adapter must be notified before the grid redraws.
     */
    CustomAdapter adapter;
    GridView gv;
    LinearLayout startMenu;
    Button start;
    ImageButton msgs, call, chrome;
    ImageView iv_action_center, browser, gmail, store, music, camera, skype, photos, maps, fb, calculator;
    LinearLayout ll_action_center;
    TextView tv_userName, date;
    public Button folder_opened;
    /**
     * Grid column count, 0 until the delayed runnable in onCreate reads it from the GridView;
     * arrangeDesktopItemsList treats 0 or less as 4 and adds one column when the items do not fit.
     */
    int col = 0;
    private ImageView BatteryInfo;
    public LinearLayout fragment_layout, grid_layout,hidden_start_menu_text;
    /**
     * Static, so all instances of the activity share one launchable-app list; loadApps clears and
     * refills it in place instead of replacing the reference.
     */
    public static ArrayList<AppDetail> apps;
    /**
     * True only when the Recycle Bin folder exists and has no entries; handed to the grid adapter,
     * and later set on the adapter directly after the bin is emptied.
     */
    public boolean isEmpty = false;
    /**
     * Output Uri handed to the camera in backgroundShowPopup; onActivityResult reads the photo
     * back from it, so it must still hold the same value when the result arrives.
     */
    private Uri imageUri;
    public boolean isBinExists = false;
    public boolean isFolderExists = false;
    /**
     * Unsigned-long forms of the device address and of the first and last addresses in the range
     * that setInfo derives from the prefix length or from custom preferences.
     */
    public long network_ip = 0;
    public long network_start = 0;
    public long network_end = 0;
    /**
     * hashCode of the last network object setInfo handled; setInfo recomputes the range only when
     * the current hash differs from this one.
     */
    public int currentNetwork = 0;
    /**
     * Label of the app whose uninstall was last requested; on a successful result onActivityResult
     * removes apps with this label and their shortcuts, then sets it back to null.
     */
    String appToBeDeleted;

    /**
     * Editor for the default preferences, made once in onCreate and reused by every write in the
     * class; some callers apply and others commit.
     */
    SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    public ProgressDialog keysProgressDialog;
    TaskBarAppDAO taskBarDao;
    StartMenuAppDAO startMenuDAO;
    AppPackageDAO pkgDAO;
    SectionedAppListAdapter sectionedAppListAdapter;
    FileListFragment myFrag;
    /**
     * Desktop shortcuts in insertion order: three built-ins, up to three default app shortcuts,
     * then saved rows. mod_DesktopItems is the grid-shaped copy derived from this list, and
     * indexes differ between the two.
     */
    ArrayList<Attributes> desktopItems = new ArrayList<>();
    ArrayList<AppDetail> MostUsedAppDetails;
    /**
     * Rows from TaskBarAppDAO mapping a taskbar slot name such as "message", "call" or "chrome" to
     * the package chosen for it; reloaded by replaceTaskBarApp.
     */
    private List<TaskBarAppPackageTable> taskBar_list;
    /**
     * Rows from StartMenuAppDAO mapping a start-menu slot name such as "camera" or "maps" to a
     * chosen package; reloaded by replaceStartMenuApp.
     */
    private List<StartMenuAppPackageTable> startMenu_list;
    private ProgressDialog pd_progressDialog;
    IabBroadcastReceiver mBroadcastReceiver;
    static final String SKU_GAS = "no_ads";
    static final int RC_REQUEST = 10001;
    private boolean isAdRemoved = false;
    /**
     * Request codes matched in onActivityResult, alongside the literals 11 for date settings, 12
     * for the app chooser and 0, whose results fall through the switch unhandled.
     */
    public static final int CAPTURE_IMAGE_CODE = 100;
    public static final int GALLERY_CODE = 200;
    private Bitmap scaledImage;
    InterstitialAd mInterstitialAd;
    /**
     * Progress toward an interstitial, which is due at 7; onResume, opening a folder and opening
     * the file explorer increase it while ads are on, and it goes back to 0 when the ad is due.
     */
    int count = 0;
    public static final int UNINSTALL_REQUEST_CODE = 1243;
    private ServersRunningBean serversRunning;
    private PrefsBean prefsBean;
    /**
     * Static flag set by prefsChangeListener whenever any key in LoadPrefsUtil's preferences
     * changes; shared by all instances.
     */
    private static boolean prefsChanged = false;
    /**
     * Port appended to the address string that showAddresses builds.
     */
    static String FTP_PORT = "9997";

    static final String TAG = "InAppPurchase";
    public static final String DIALOG_TAG = "dialogs";
    /**
     * Private action names: receiveBroadCast turns package broadcasts into one of these, and br
     * reloads the app list on either.
     */
    public static String APP_INTSTALL = "com.file.manager.app.install.receiver";
    public static String APP_UNINTSTALL = "com.file.manager.app.uninstall.receiver";

    /**
     * Startup order matters here: loadData runs before isAdRemoved is read, loadListView must run
     * before addClickListener uses list, and views must be found before replaceTaskBarApp and
     * replaceStartMenuApp set icons on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        //set flag transparent for status bar
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Runs on every system UI visibility change so the immersive flags are put back
                // whenever the bars reappear.
                setFlags();
            }
        });

        // Restores isAdRemoved from the activity's own preferences before the ad counters or the
        // settings popup read it.
        loadData();
        Log.d(TAG, "Creating IAB helper.");

        // Progress dialog used as the wait screen
        pd_progressDialog = new ProgressDialog(this);
        pd_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd_progressDialog.setMessage(" Please wait...");
        pd_progressDialog.setCancelable(false);
        pd_progressDialog.setTitle("Loading");

        //Ad setup
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        // When an ad closes the next one is requested at once, so displayInterstitial has a loaded
        // ad the next time count reaches 7.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestNewInterstitial();
                grid_layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        //  set Flags for status bar, for showing interstitial ads full screen button
                        setFlags();
                    }
                }, 600);
            }
        });
        // First load; until it finishes isLoaded is false and displayInterstitial shows nothing.
        requestNewInterstitial();

        // for creating "Recycle Bin" and "Documents" folder
        //IF already exist not recreate again
        isBinExists = new File("/sdcard/Recycle Bin").exists();
        // Both folders sit directly under /sdcard, the same fixed path that checkIfEmpty reads for
        // the bin.
        if (isBinExists != true) {
            Util.mkDir("/sdcard", "Recycle Bin");
        }
        isFolderExists = new File("/sdcard/Documents").exists();
        if (isFolderExists != true) {
            Util.mkDir("/sdcard", "Documents");
        }

        // loadApps fills appList, loadListView then builds the list adapter on it and assigns
        // list, which addClickListener needs; appInstallReceiver registers br for app and battery
        // updates.
        loadApps();
        loadListView();
        appInstallReceiver();
        addClickListener();

        // Apply PRNG fixes for the Android random number generator bug

        PrngFixes.apply();
        // Default preferences; generateKey defaults to true, so the key step below runs on the
        // very first launch only.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharedPreferences.edit();

        // generating key here for first time, after 1st time its not going to work again
        //  this is for files sharing over wifi important method

        if (sharedPreferences.getBoolean("generateKey", true)) {
            // Passing true makes the task start the servers on port 12345 once the keys are
            // written. The flag is saved as false right away, so generation is not attempted on
            // later launches even if this one does not complete.
            genKeysAndShowProgressDiag(true);
            editor.putBoolean("generateKey", false);
            editor.apply();
        }

        // Rotation is read once here and captured by the delayed grid runnable below; a later
        // rotation does not change it within this instance.
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        int orientation = display.getRotation();

        SharedPreferences prefs = LoadPrefsUtil.getPrefs(getBaseContext());

        // prefsChangeListener lives in a field because SharedPreferences keeps listeners only
        // weakly; a listener with no other reference could be collected and stop firing.
        prefs.registerOnSharedPreferenceChangeListener(prefsChangeListener);

        // On the first launch this may run before GenKeysAsyncTask has written the key, leaving
        // keyPresent false; the task's onPostExecute calls it again after generation.
        calcPubkeyFingerprints();
        //EventBus is for getting server state updates

        EventBus.getDefault().register(this);

        // Any exception leaves isEmpty false; checkIfEmpty itself returns false when the folder
        // cannot be listed.
        try {
            isEmpty = checkIfEmpty();   //Making sure if recycle bin is empty or not
        } catch (Exception e) {
            e.printStackTrace();
        }

        startMenu = (LinearLayout) findViewById(R.id.startMenu);
        ImageView iv_settings = (ImageView) findViewById(R.id.iv_settings);
        ImageView iv_file_explorer = (ImageView) findViewById(R.id.iv_file_explorer);
        grid_layout = (LinearLayout) findViewById(R.id.gridview_layout);
        fragment_layout = (LinearLayout) findViewById(R.id.fragment_layout);
        hidden_start_menu_text = (LinearLayout) findViewById(R.id.hidden_start_menu_text);

        tv_userName = (TextView) findViewById(R.id.tv_userName);
        date = (TextView) findViewById(R.id.date);
        start = (Button) findViewById(R.id.start);
        msgs = (ImageButton) findViewById(R.id.msgs);
        call = (ImageButton) findViewById(R.id.call);
        chrome = (ImageButton) findViewById(R.id.chrome);
        folder_opened = (Button) findViewById(R.id.folder);
        browser = (ImageView) findViewById(R.id.browser);
        gmail = (ImageView) findViewById(R.id.gmail);
        store = (ImageView) findViewById(R.id.store);
        music = (ImageView) findViewById(R.id.music);
        camera = (ImageView) findViewById(R.id.camera);
        skype = (ImageView) findViewById(R.id.skype);
        photos = (ImageView) findViewById(R.id.photos);
        maps = (ImageView) findViewById(R.id.maps);
        fb = (ImageView) findViewById(R.id.facebook);
        calculator = (ImageView) findViewById(R.id.calculator);
        BatteryInfo = (ImageView) findViewById(R.id.BatteryInfo);
        // set current date

        setDate();

        // Check is the phone supports telephony
        if (!Util.isTelephonyEnabled(this) && (((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)) {
            // The call button is hidden only when both checks agree the device has no telephony.
            call.setVisibility(View.GONE);
        }
        pkgDAO = new AppPackageDAO();
        // Saved desktop shortcuts, both app and folder rows, turned into desktop items further
        // down.
        List<AppPackageTable> pkg_list = pkgDAO.getAll();

        //replace TaskBar Apps icons
        taskBarDao = new TaskBarAppDAO();
        // Needs msgs, call and chrome already found above, since it sets icons on them.
        replaceTaskBarApp();

        //replace StartMenu Apps icons
        startMenuDAO = new StartMenuAppDAO();
        replaceStartMenuApp();

        //load default item this pc,recycle bin,user

        desktopItems.add(new Attributes("User", false, R.drawable.user, ""));
        // The built-ins have an empty pkg and isApp false, so tapping them opens the file pane by
        // name, and their exact names select the reduced menu in gridLongClickShowPopup.
        desktopItems.add(new Attributes("This PC", false, R.drawable.this_pc, ""));
        desktopItems.add(new Attributes("Recycle Bin", false, R.drawable.recycle_bin, ""));

        // Load for showing shortcut
        if (sharedPreferences.getBoolean("isWhatsAppShortcutPresent", true)) {
            // The three default app shortcuts come from preference flags, not DAO rows; each flag
            // defaults to true and is cleared when deleteShortcut removes that shortcut.
            desktopItems.add(new Attributes("WhatsApp", true, R.drawable.whatsapps, "com.whatsapp"));
        }
        if (sharedPreferences.getBoolean("isYouTubeShortcutPresent", true)) {
            desktopItems.add(new Attributes("YouTube", true, R.drawable.youtube_icon, "com.google.android.youtube"));
        }
        if (sharedPreferences.getBoolean("isGoogleShortcutPresent", true)) {
            desktopItems.add(new Attributes("Google", true, R.drawable.google_icon, "com.google.android.googlequicksearchbox"));
        }

        // App rows use the constructor without a drawable; other rows get the folder icon and keep
        // pkg, which onItemClickListener passes on as the folder path.
        for (int i = 0; i < pkg_list.size(); i++) {
            if (pkg_list.get(i).isApp) {
                desktopItems.add(new Attributes(pkg_list.get(i).name, pkg_list.get(i).isApp, pkg_list.get(i).pkg));
            } else {
                desktopItems.add(new Attributes(pkg_list.get(i).name, pkg_list.get(i).isApp, R.drawable.dir_icon, pkg_list.get(i).pkg));
            }
        }

        // Username dialog show for editing
        if (sharedPreferences.getBoolean("showUsernameDialog", true)) {
            // Shown on each launch until Done saves a name or Cancel assigns one through
            // userNameInfoDialog; both set showUsernameDialog to false.
            userNameDialog();
        } else {
            String username = sharedPreferences.getString("username", "");
            tv_userName.setText(username);
        }

        //This is for grid layout for showing shortcut on desktop
        grid_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // OnlongClick show background popup for changing the wallpaper
                backgroundShowPopup(v);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // Twenty blank cells give the grid something to show until the delayed arrangement below
        // replaces them with the real layout.
        for (int i = 0; i < 20; i++) {
            mod_DesktopItems.add(new Attributes("", false, R.drawable.transparent, ""));
        }
        adapter = new CustomAdapter(this, mod_DesktopItems, isEmpty);
        gv = (GridView) findViewById(R.id.gridView1);
        gv.setAdapter(adapter);
        // The 1200 ms delay gives the grid time to lay out before getNumColumns is read; if it
        // still reports no columns, 4 is used. Only in portrait is the shortcut cap saved, as
        // col*6, e.g. 4 columns allow 24 desktop items.
        gv.postDelayed(new Runnable() {
            @Override
            public void run() {

                //Code for making rows and column for gridview on different resolution they look almost same
                if (orientation == Surface.ROTATION_90
                        || orientation == Surface.ROTATION_270) {
                    col = gv.getNumColumns();
                } else {
                    col = gv.getNumColumns();
                    if (col <= 0) {
                        col = 4;
                    }
                    editor.putInt("total_shortcuts", col * 6);
                    editor.apply();
                }
                arrangeDesktopItemsList();
                adapter.notifyDataSetChanged();
            }
        }, 1200);

        // A later setFlags pass after the rest of startup has settled.
        grid_layout.postDelayed(new Runnable() {
            @Override
            public void run() {

                //  set Flags
                setFlags();
            }
        }, 2000);

        // for clicking start icon on start menu
        findViewById(R.id.iv_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // on clicking at start icon this code launches and shows icons
                showHideStartMenuText();

            }
        });
        findViewById(R.id.tv_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHideStartMenuText();
            }
        });
        // Blank cells have the name "" and open the wallpaper popup instead of the item menu;
        // returning true consumes the long press so no click follows it.
        gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                if (!mod_DesktopItems.get(position).name.equals("")) {
                    gridLongClickShowPopup(view, position);
                } else {
                    backgroundShowPopup(view);
                }
                return true;
            }
        });
        // Taps on blank cells do nothing.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (!mod_DesktopItems.get(position).name.equals("")) {

                    //on click at gridview item this method will handle the click
                    onItemClickListener(mod_DesktopItems.get(position));
                }
            }
        });

        // On clicking at timer for setting date and time
        findViewById(R.id.rl_date_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 11 makes onActivityResult refresh the date text when the user comes
                // back.
                startActivityForResult(new Intent(android.provider.Settings.ACTION_DATE_SETTINGS), 11);
            }
        });
        //on click at start button toggle the start menu
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startMenu.getVisibility() == View.GONE) {
                    showMenu();
                } else {
                    hideMenu();
                }
            }
        });
        // Only taps that reach the menu container itself, not a child with its own click handler,
        // close the menu.
        startMenu.setOnClickListener(new View.OnClickListener() {// on click at any position of the start menu
            @Override
            public void onClick(View v) {
                if (startMenu.getVisibility() == View.VISIBLE) {
                    hideMenu();
                }
            }
        });
        // taskbar messages icon click
        msgs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every taskbar and start-menu button uses the same scheme: a package saved for
                // its slot wins; otherwise a fixed package is tried. A missing package gives a
                // null launch intent, and the exception from starting it lands in the catch, which
                // here falls back to openMSGApp.
                int pos = isTaskBarItemExist("message");//  check is msgs exist in taskbar list if exist at position
                if (pos != -1) {
                    try {
                        Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage(taskBar_list.get(pos).pkg);
                        startActivity(i);

                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                } else {
                    try {
                        Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.google.android.apps.messaging");
                        startActivity(i);

                    } catch (Exception err) {
                        openMSGApp();
                    }
                }
            }
        });
        //on long click to change msgs icon
        msgs.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // true marks a taskbar slot, so the chosen app is saved through TaskBarAppDAO when
                // the chooser returns.
                changeAppPopup(v, "message", true);
                return false;
            }
        });
        call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same lookup with slot "call"; without a saved package the dialer opens with an
                // empty tel: number, and a toast appears if nothing handles it.
                int pos = isTaskBarItemExist("call");//  check is call exist in taskbar list if exist at position
                if (pos != -1) {
                    try {
                        Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage(taskBar_list.get(pos).pkg);
                        startActivity(i);

                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:"));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MainActivity.this, "Telephone app not found", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        //on long click to change call icon
        call.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                changeAppPopup(v, "call", true);
                return false;
            }
        });
        chrome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a saved package a fixed browser package is tried, and if that is not
                // installed AlertDialogbox offers its store page.
                int pos = isTaskBarItemExist("chrome");//  check is chrome exist in taskbar list if exist at position
                if (pos != -1) {
                    try {
                        Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage(taskBar_list.get(pos).pkg);
                        startActivity(i);

                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                } else {
                    try {
                        startActivity(new Intent(getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.android.chrome")));
                    } catch (Exception err) {
                        AlertDialogbox("com.android.chrome");
                    }
                }
            }
        });
        //on long click to change chrome icon
        chrome.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                changeAppPopup(v, "chrome", true);
                return false;
            }
        });

        //on click to show fragment view and to add back image
        folder_opened.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps between grid and file pane without creating a fragment, keeping whichever
                // fragment was opened last, and closes the start menu if it is open.
                if (grid_layout.getVisibility() == View.VISIBLE) {
                    grid_layout.setVisibility(View.GONE);
                    fragment_layout.setVisibility(View.VISIBLE);
                    folder_opened.setBackgroundResource(R.drawable.folder_opened);
                    if (startMenu.getVisibility() == View.VISIBLE) {
                        hideMenu();
                    }
                } else {
                    grid_layout.setVisibility(View.VISIBLE);
                    fragment_layout.setVisibility(View.GONE);
                    folder_opened.setBackgroundResource(R.drawable.folder_minimize);
                    if (startMenu.getVisibility() == View.VISIBLE) {
                        hideMenu();
                    }
                }
                // Only checks; count is not increased here, so an ad appears only if it already
                // reached 7.
                checkAndShowAd();
            }


        });



        // start menu icons clicked events
        iv_file_explorer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fileExplorerClick();
            }
        });
        findViewById(R.id.tv_file_explorer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fileExplorerClick();
            }
        });

        iv_settings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The icon passes itself as anchor so the popup opens beside it.
                settingShowPopup(v);
            }
        });
        findViewById(R.id.tv_settings).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The label passes null, which makes settingShowPopup anchor the popup to the fb
                // view instead.
                settingShowPopup(null);
            }
        });


        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Start-menu buttons mirror the taskbar ones but read startMenu_list, and only the
                // fallback path also closes the menu. The camera fallback uses request code 0,
                // whose result onActivityResult ignores.
                int pos = isStartMenuItemExist("camera"); //  check is camera exist in StartMenu list if exist at position
                if (pos != -1) {
                    try {
                        Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage(startMenu_list.get(pos).pkg);
                        startActivity(i);

                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                } else {

                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, 0);
                        hideMenu();
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MainActivity.this, "Camera is not available", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        //on long click to change camera icon
        camera.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // false marks a start-menu slot, so the choice is saved through StartMenuAppDAO.
                changeAppPopup(v, "camera", false);
                return false;
            }
        });
        browser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = isStartMenuItemExist("browser"); //  check is browser exist in StartMenu list if exist at position
                if (pos != -1) {
                    try {
                        Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage(startMenu_list.get(pos).pkg);
                        startActivity(i);

                    } catch (Exception err) {
                        err.printStackTrace();
                    }


                } else {
                    try {
                        // Here the fixed package goes through new Intent(Intent), which throws on
                        // a null launch intent before anything starts, so hideMenu runs only after
                        // a successful launch.
                        startActivity(new Intent(getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.android.chrome")));
                        hideMenu();
                    } catch (Exception err) {
                        AlertDialogbox("com.android.chrome");
                    }
                }
            }
        });
        //on long click to change browser icon
        browser.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                changeAppPopup(v, "browser", false);
                return false;
            }
        });


        gmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = isStartMenuItemExist("gmail"); //  check is gmail exist in StartMenu list if exist at position
                if (pos != -1) {
                    try {
                        Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage(startMenu_list.get(pos).pkg);
                        startActivity(i);

                    } catch (Exception err) {
                        err.printStackTrace();
                    }

                } else {
                    try {
                        startActivity(new Intent(getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.google.android.gm")));
                        hideMenu();
                    } catch (Exception err) {
                        AlertDialogbox("com.google.android.gm");
                    }
                }
            }
        });
        //on long click to change emails icon
        gmail.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                changeAppPopup(v, "gmail", false);
                return false;
            }
        });


        store.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = isStartMenuItemExist("store"); //  check is store exist in StartMenuList if exist at position
                if (pos != -1) {
                    try {
                        Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage(startMenu_list.get(pos).pkg);
                        startActivity(i);

                    } catch (Exception err) {
                        err.printStackTrace();
                    }

                } else {
                    try {
                        startActivity(new Intent(getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.android.vending")));
                        hideMenu();
                    } catch (Exception err) {
                        AlertDialogbox("com.android.vending");
                    }
                }
            }
        });
        //on long click to change store icon
        store.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                changeAppPopup(v, "store", false);
                return false;
            }
        });


        music.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = isStartMenuItemExist("music"); //  check is music exist in StartMenu list if exist at position
                if (pos != -1) {
                    try {
                        Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage(startMenu_list.get(pos).pkg);
                        startActivity(i);

                    } catch (Exception err) {
                        err.printStackTrace();
                    }

                } else {
                    try {
                        startActivity(new Intent(getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.google.android.music")));
                        hideMenu();
                    } catch (Exception err) {
                        AlertDialogbox("com.google.android.music");
                    }
                }
            }
        });
        //on long click to change music icon
        music.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                changeAppPopup(v, "music", false);
                return false;
            }
        });


        skype.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = isStartMenuItemExist("skype"); //  check is skype exist in StartMenu list if exist at position
                if (pos != -1) {
                    try {
                        Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage(startMenu_list.get(pos).pkg);
                        startActivity(i);

                    } catch (Exception err) {
                        err.printStackTrace();
                    }

                } else {
                    try {
                        startActivity(new Intent(getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.skype.raider")));
                        hideMenu();
                    } catch (Exception err) {
                        AlertDialogbox("com.skype.raider");
                    }
                }
            }
        });
        //on long click to change skype icon
        skype.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                changeAppPopup(v, "skype", false);
                return false;
            }
        });

        photos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = isStartMenuItemExist("photos"); //  check is photos exist in StartMenu list if exist at position
                if (pos != -1) {
                    try {
                        Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage(startMenu_list.get(pos).pkg);
                        startActivity(i);

                    } catch (Exception err) {
                        err.printStackTrace();
                    }

                } else {

                    try {
                        startActivity(new Intent(getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.google.android.apps.photos")));
                        hideMenu();
                    } catch (Exception err) {
                        AlertDialogbox("com.google.android.apps.photos");
                    }

                }
            }
        });
        //on long click to change photos icon
        photos.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                changeAppPopup(v, "photos", false);
                return false;
            }
        });

        maps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = isStartMenuItemExist("maps"); //  check is maps exist in StartMenu list if exist at position
                if (pos != -1) {
                    try {
                        Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage(startMenu_list.get(pos).pkg);
                        startActivity(i);

                    } catch (Exception err) {
                        err.printStackTrace();
                    }

                } else {
                    try {
                        startActivity(new Intent(getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.google.android.apps.maps")));
                        hideMenu();
                    } catch (Exception err) {
                        AlertDialogbox("com.google.android.apps.maps");
                    }
                }
            }
        });
        //on long click to change maps icon
        maps.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                changeAppPopup(v, "maps", false);
                return false;
            }
        });


        fb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = isStartMenuItemExist("fb"); //  check is fb exist in StartMenuList if exist at position
                if (pos != -1) {
                    try {
                        Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage(startMenu_list.get(pos).pkg);
                        startActivity(i);

                    } catch (Exception err) {
                        err.printStackTrace();
                    }

                } else {
                    try {
                        startActivity(new Intent(getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.facebook.katana")));
                        hideMenu();
                    } catch (Exception err) {
                        AlertDialogbox("com.facebook.katana");
                    }
                }
            }
        });
        //on long click to change fb icon
        fb.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                changeAppPopup(v, "fb", false);
                return false;
            }
        });


        calculator.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = isStartMenuItemExist("calculator"); //  check is calculator exist in StartMenuList if exist at position
                if (pos != -1) {
                    try {
                        Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage(startMenu_list.get(pos).pkg);
                        startActivity(i);

                    } catch (Exception err) {
                        err.printStackTrace();
                    }

                } else {
                    try {
                        startActivity(new Intent(getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.candl.athena")));
                        hideMenu();
                    } catch (Exception err) {
                        AlertDialogbox("com.candl.athena");
                    }
                }
            }
        });

        //on long click to change calculator icon
        calculator.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                changeAppPopup(v, "calculator", false);
                return false;
            }
        });

        // The name can be changed at any time by tapping it or its icon.
        tv_userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userNameDialog();   //show username dialog for changing user name
            }
        });
        findViewById(R.id.iv_userName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userNameDialog();   //show username dialog for changing user name
            }
        });
    }

    /**
     * Puts the window into full-screen immersive layout with a transparent status bar. It is
     * called on every system UI visibility change and again, after a short delay, when dialogs,
     * popups and ads close, so the bars are hidden once more.
     */
    private void setFlags() {
        // set flags for status etc

        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= 19) {
            // Lets the window extend past the screen decorations from API 19 on.
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                // Translucent status is cleared so that the transparent colour set next takes
                // effect; setting a status bar colour from API 21 relies on
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added above.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            }
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Sticky immersive with hidden navigation and status bars and a layout that runs beneath
        // them, so the bars only reappear briefly after an edge swipe.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Falls back to a messaging screen when no saved or fixed messaging app could be launched; a
     * toast appears if no activity handles either intent.
     */
    private void openMSGApp() {
        try {
            //if kitkat or above send directly to the default messaging app
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) // At least KitKat
            {
                String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                // From KitKat an empty text/plain ACTION_SEND is pinned to the default SMS app
                // when one is set; without one the system chooses a handler.
                if (defaultSmsPackageName != null) {
                    sendIntent.setPackage(defaultSmsPackageName);
                }
                startActivity(sendIntent);
            } else {
                // Before KitKat an sms: view intent with no recipient is used instead.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("sms:"));
                startActivity(sendIntent);
            }
        } catch (ActivityNotFoundException err) {
            Toast.makeText(MainActivity.this, "Messaging app not found", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Linear search by slot name; returns the index of the first match, or -1 when the name is
     * absent or the list is empty.
     */
    private int isTaskBarItemExist(String itemName) {
        // method for getting list index of taskbar item default position return is -1;
        int pos = -1;
        if (taskBar_list.size() > 0) {
            for (int i = 0; i < taskBar_list.size(); i++) {
                if (taskBar_list.get(i).name.equals(itemName)) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    /**
     * Reloads every taskbar row and replaces the icon of each known slot with the chosen app's
     * icon. Unknown names are skipped, and a package that is no longer installed leaves the
     * previous icon with only the error logged.
     */
    private void replaceTaskBarApp() {
        // method for loading data for taskbar apps
        taskBar_list = taskBarDao.getAll();
        if (taskBar_list.size() > 0) {
            for (int i = 0; i < taskBar_list.size(); i++) {
                switch (taskBar_list.get(i).name) {
                    case "message":
                        try {

                            // The background is cleared to transparent before the app icon is
                            // drawn on the button.
                            msgs.setBackgroundColor(Color.TRANSPARENT);
                            msgs.setImageDrawable(Util.drawableToBitmap(this, getPackageManager().getApplicationIcon(taskBar_list.get(i).pkg), false));

                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;

                    case "call":
                        try {
                            call.setBackgroundColor(Color.TRANSPARENT);
                            call.setImageDrawable(Util.drawableToBitmap(this, getPackageManager().getApplicationIcon(taskBar_list.get(i).pkg), false));

                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "chrome":
                        try {
                            chrome.setBackgroundColor(Color.TRANSPARENT);
                            chrome.setImageDrawable(Util.drawableToBitmap(this, getPackageManager().getApplicationIcon(taskBar_list.get(i).pkg), false));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Same search as isTaskBarItemExist over startMenu_list, with -1 when absent.
     */
    private int isStartMenuItemExist(String itemName) {
        // method for getting list index of StartMenuList item default position return is -1;
        int pos = -1;
        if (startMenu_list.size() > 0) {
            for (int i = 0; i < startMenu_list.size(); i++) {
                if (startMenu_list.get(i).name.equals(itemName)) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    /**
     * Start-menu counterpart of replaceTaskBarApp; it passes true to Util.drawableToBitmap where
     * the taskbar passes false, and leaves the button backgrounds untouched.
     */
    private void replaceStartMenuApp() {
        // method for loading data for StartMenu apps
        startMenu_list = startMenuDAO.getAll();
        if (startMenu_list.size() > 0) {
            for (int i = 0; i < startMenu_list.size(); i++) {
                switch (startMenu_list.get(i).name) {

                    case "browser":
                        try {
                            browser.setImageDrawable(Util.drawableToBitmap(this, getPackageManager().getApplicationIcon(startMenu_list.get(i).pkg), true));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "gmail":
                        try {
                            gmail.setImageDrawable(Util.drawableToBitmap(this, getPackageManager().getApplicationIcon(startMenu_list.get(i).pkg), true));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "store":
                        try {
                            store.setImageDrawable(Util.drawableToBitmap(this, getPackageManager().getApplicationIcon(startMenu_list.get(i).pkg), true));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "music":
                        try {
                            music.setImageDrawable(Util.drawableToBitmap(this, getPackageManager().getApplicationIcon(startMenu_list.get(i).pkg), true));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "camera":
                        try {
                            camera.setImageDrawable(Util.drawableToBitmap(this, getPackageManager().getApplicationIcon(startMenu_list.get(i).pkg), true));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "skype":
                        try {
                            skype.setImageDrawable(Util.drawableToBitmap(this, getPackageManager().getApplicationIcon(startMenu_list.get(i).pkg), true));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "photos":
                        try {
                            photos.setImageDrawable(Util.drawableToBitmap(this, getPackageManager().getApplicationIcon(startMenu_list.get(i).pkg), true));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "maps":
                        try {
                            maps.setImageDrawable(Util.drawableToBitmap(this, getPackageManager().getApplicationIcon(startMenu_list.get(i).pkg), true));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;

                    case "fb":
                        try {
                            fb.setImageDrawable(Util.drawableToBitmap(this, getPackageManager().getApplicationIcon(startMenu_list.get(i).pkg), true));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "calculator":
                        try {
                            calculator.setImageDrawable(Util.drawableToBitmap(this, getPackageManager().getApplicationIcon(startMenu_list.get(i).pkg), true));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;


                }

            }
        }
    }


    /**
     * Shows the device date as day/month/four-digit year; it is refreshed only in onCreate and
     * after returning from date settings.
     */
    private void setDate() {
        Date currentdate = new Date(System.currentTimeMillis());
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        date.setText("" + dateFormat.format(currentdate));
    }

    //Function for displaying the start icons and text

    private void showHideStartMenuText() {
        // Toggles the label column beside the start icons and tints the icon strip while the
        // labels show; hideMenu always hides the labels again.
        if (hidden_start_menu_text.getVisibility() == View.GONE) {
            findViewById(R.id.visible_start_menu_icons).setBackgroundColor(ContextCompat.getColor(this, R.color.start_background));
            hidden_start_menu_text.setVisibility(View.VISIBLE);


        } else {
            findViewById(R.id.visible_start_menu_icons).setBackgroundColor(Color.TRANSPARENT);
            hidden_start_menu_text.setVisibility(View.GONE);

        }
    }

    /**
     * Opens a new file fragment titled "File Explorer" with an empty path, swaps the grid for the
     * pane and shows the folder button in its opened state; it counts toward the ad only while ads
     * are on.
     */
    private void fileExplorerClick() {
        hideMenu();
        if (isAdRemoved == false) {
            count++;
        }
        fragmentTransaction("File Explorer", "");
        fragment_layout.setVisibility(View.VISIBLE);
        grid_layout.setVisibility(View.GONE);
        folder_opened.setBackgroundResource(R.drawable.folder_opened);
        folder_opened.setVisibility(View.VISIBLE);

    }

    /**
     * Grid-shaped copy of desktopItems: blank placeholders fill every cell and real items are set
     * in so they run down columns. Written only by arrangeDesktopItemsList; the adapter reads it
     * directly.
     */
    private ArrayList<Attributes> mod_DesktopItems = new ArrayList<>();

    /**
     * Callers must call adapter.notifyDataSetChanged afterwards, since this only rebuilds the
     * list. The grid always has 6 rows; col may grow by one here.
     */
    void arrangeDesktopItemsList() {
        /**
         * Method for arrange desktop list add all items
         */

        try {
            int total_rows = 6;
            if (col <= 0) {
                col = 4;
            }
            mod_DesktopItems.clear();
            int size;
            int loop_size;
            // When every item fits, the grid has col*6 cells and all items are placed, e.g. 8
            // items on 4 columns fill 8 of 24 cells.
            if (col * total_rows >= desktopItems.size()) {
                size = col * total_rows;
                loop_size = desktopItems.size();
            } else {
                // When items overflow, one column is added and the loop runs over the whole
                // enlarged grid, e.g. 4 columns and 25 items become 5 columns and 30 cells.
                col = col + 1;
                size = col * total_rows;
                loop_size = col * total_rows;
            }
            for (int i = 0; i < size; i++) {
                mod_DesktopItems.add(new Attributes("", false, R.drawable.transparent, ""));
            }
            int current_col = 0;
            // items are filled column by column
            for (int i = 0; i < loop_size; i++) {
                // current_col advances every 6 items, so item i lands in column i/6.
                if (i != 0 && i % total_rows == 0) {
                    current_col++;
                }
                // The index reduces to (i%6)*col + current_col, that is row times width plus
                // column. With 4 columns items 0 to 5 go to cells 0, 4, 8, 12, 16, 20, item 6 to
                // cell 1 and item 7 to cell 5.
                mod_DesktopItems.set((i % total_rows * (col - 1)) + i % total_rows + current_col, desktopItems.get(i));
            }
        } catch (IndexOutOfBoundsException ex) {
            // An index past either list ends the fill early; the cells set so far stay, and the
            // log records col and the cell count.
            Log.e("values", "col: " + col + " mod_DesktopItems:" + mod_DesktopItems.size());
        }
    }

    /* Opens a desktop item: folders in the file explorer, apps by their launch intent
     */

    private void onItemClickListener(Attributes attributes) {
        // Non-app items, the built-ins and folders, open a new file fragment with the item's name
        // and its pkg as the path and count toward the ad while ads are on; apps start by launch
        // intent, with the store dialog if that fails.
        if (!attributes.isApp) {

            fragmentTransaction(attributes.name, attributes.pkg);
            grid_layout.setVisibility(View.GONE);
            fragment_layout.setVisibility(View.VISIBLE);
            folder_opened.setBackgroundResource(R.drawable.folder_opened);
            folder_opened.setVisibility(View.VISIBLE);
            if (isAdRemoved == false) {
                count++;
            }
        } else {
            try {
                startActivity(new Intent(getPackageManager().getLaunchIntentForPackage(attributes.pkg)));
            } catch (Exception err) {
                AlertDialogbox(attributes.pkg);
            }
        }
    }


    /**
     * Builds the long-press menu for a grid cell: built-ins show only Open, with Empty also shown
     * for the bin; app shortcuts add delete, uninstall and properties; folder shortcuts add only
     * delete. The cell position decides where the popup appears.
     */
    public void gridLongClickShowPopup(View view, final int position) {
        View popUpView = ((LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.grid_long_click_popup, null, false);
        // 180 dp converted to pixels for the current density; every popup in this class uses the
        // same width.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics());
        final PopupWindow pw = new PopupWindow(popUpView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setOutsideTouchable(true);
        pw.setTouchable(true);
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_up_bg_drawable));

        RelativeLayout rl_open = (RelativeLayout) popUpView.findViewById(R.id.rl_open);
        RelativeLayout rl_emptyRecycleBin = (RelativeLayout) popUpView.findViewById(R.id.rl_emptyRecycleBin);
        RelativeLayout rl_deleteShortcut = (RelativeLayout) popUpView.findViewById(R.id.rl_deleteShortcut);
        RelativeLayout rl_uninstall = (RelativeLayout) popUpView.findViewById(R.id.rl_uninstall);
        RelativeLayout rl_properties = (RelativeLayout) popUpView.findViewById(R.id.rl_properties);


        // Chosen by the displayed name, so a saved app or folder called exactly "User", "This PC"
        // or "Recycle Bin" also gets the built-in menu.
        switch (mod_DesktopItems.get(position).name) {
            case "User":
                rl_deleteShortcut.setVisibility(View.GONE);
                rl_uninstall.setVisibility(View.GONE);
                rl_properties.setVisibility(View.GONE);
                break;
            case "This PC":
                rl_deleteShortcut.setVisibility(View.GONE);
                rl_uninstall.setVisibility(View.GONE);
                rl_properties.setVisibility(View.GONE);
                break;
            case "Recycle Bin":
                rl_emptyRecycleBin.setVisibility(View.VISIBLE);
                rl_deleteShortcut.setVisibility(View.GONE);
                rl_uninstall.setVisibility(View.GONE);
                rl_properties.setVisibility(View.GONE);
                break;
            default: {
                if (mod_DesktopItems.get(position).isApp) {
                    rl_deleteShortcut.setVisibility(View.VISIBLE);
                    rl_uninstall.setVisibility(View.VISIBLE);
                    rl_properties.setVisibility(View.VISIBLE);
                } else {
                    rl_deleteShortcut.setVisibility(View.VISIBLE);
                    rl_uninstall.setVisibility(View.GONE);
                    rl_properties.setVisibility(View.GONE);
                }
            }
            break;

        }

        rl_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener(mod_DesktopItems.get(position));
                pw.dismiss();
            }
        });
        rl_emptyRecycleBin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bin's contents are checked at tap time rather than trusting isEmpty; the
                // confirmation dialog appears only when entries exist.
                File[] file_names = Util.getRecyceBin().listFiles();
                if (file_names != null && file_names.length > 0) {
                    emptyRecycleBinDialogue();
                } else {
                    Toast.makeText(MainActivity.this, "Recycle bin is already empty", Toast.LENGTH_SHORT).show();
                }
                pw.dismiss();
            }
        });
        rl_deleteShortcut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteShortcut(mod_DesktopItems.get(position).pkg);
                pw.dismiss();
            }
        });
        rl_uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the label for onActivityResult; when several apps share the label the
                // last match is stored, and on success all of them are removed from the list.
                for (int i = 0; i < apps.size(); i++) {
                    if (apps.get(i).label.equals(mod_DesktopItems.get(position).name)) {
                        appToBeDeleted = apps.get(i).label;
                    }
                }
                uninstallApp(mod_DesktopItems.get(position).pkg);
                pw.dismiss();
            }
        });
        rl_properties.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the system details page for the package; if no activity handles it,
                    // the general list of installed apps opens.
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + mod_DesktopItems.get(position).pkg));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    //open Manage Apps Screen
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    startActivity(intent);
                }
                pw.dismiss();

            }
        });


        // First-row cells in the left half, positions below col/2 (0 and 1 with 4 columns), drop
        // the popup 60 dp right and up; the rest of the first row pins it to the window's top
        // right; other cells drop it 105 dp up.
        if (position >= 0 && position < col / 2) {
            pw.showAsDropDown(view, (int) Util.convertDpToPixel(60, this), -(int) Util.convertDpToPixel(60, this));
        } else if (position >= col / 2 && position < col) {
            pw.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0, 0);
        } else {
            pw.showAsDropDown(view, (int) Util.convertDpToPixel(60, this), -(int) Util.convertDpToPixel(105, this));
        }

    }


    /**
     * Long-press menu for a taskbar or start-menu button, reusing the grid popup layout with only
     * Open and Change app shown; Open just dismisses it.
     */
    public void changeAppPopup(View view, final String name, final boolean isTaskBar) {


        View popUpView = ((LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.grid_long_click_popup, null, false);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics());
        final PopupWindow pw = new PopupWindow(popUpView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setOutsideTouchable(true);
        pw.setTouchable(true);
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_up_bg_drawable));

        RelativeLayout rl_open = (RelativeLayout) popUpView.findViewById(R.id.rl_open);
        RelativeLayout rl_deleteShortcut = (RelativeLayout) popUpView.findViewById(R.id.rl_deleteShortcut);
        RelativeLayout rl_uninstall = (RelativeLayout) popUpView.findViewById(R.id.rl_uninstall);
        RelativeLayout rl_properties = (RelativeLayout) popUpView.findViewById(R.id.rl_properties);
        RelativeLayout rl_changeApp = (RelativeLayout) popUpView.findViewById(R.id.rl_changeApp);

        // The three item rows are hidden and Change app, which the grid menu never shows, is made
        // visible.
        rl_uninstall.setVisibility(View.GONE);
        rl_properties.setVisibility(View.GONE);
        rl_deleteShortcut.setVisibility(View.GONE);
        rl_changeApp.setVisibility(View.VISIBLE);

        rl_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });

        rl_changeApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chooser receives the slot name and isTaskBar and, under request code 12,
                // returns them with the chosen pkg; onActivityResult then stores the pick.
                startActivityForResult(new Intent(MainActivity.this, AppsListActivity.class).putExtra("name", name).putExtra("isTaskBar", isTaskBar), 12);

                pw.dismiss();

            }
        });

        // Taskbar popups sit at the bottom, raised 60 dp; start-menu popups are centred on the
        // screen.
        if (isTaskBar) {
            pw.showAtLocation(view, Gravity.BOTTOM, 0, (int) Util.convertDpToPixel(60, this));
        } else {
            pw.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Depth-first delete: files first, then each emptied subdirectory. A path that does not exist
     * is left alone.
     */
    public void deleteDirectoryAndFile(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            // If the directory cannot be listed, nothing inside it or the directory itself is
            // removed.
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectoryAndFile(file);
                } else {
                    file.delete();
                }
            }

            // the Recycle Bin folder itself is kept
            if (!path.getName().equals("Recycle Bin")) {
                path.delete();
            }
        }
    }


    /**
     * Removes the first desktop item whose pkg matches and deletes its DAO row; the grid is
     * rearranged and redrawn even when nothing matched.
     */
    private void deleteShortcut(String pkg) {
        // method to delete shortcut form gridview
        int pos = -1;
        for (int i = 0; i < desktopItems.size(); i++) {
            if (pkg.equals(desktopItems.get(i).pkg)) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {

            if (desktopItems.get(pos).name.equals("WhatsApp")) {
                editor.putBoolean("isWhatsAppShortcutPresent", false);
                editor.commit();
            } else if (desktopItems.get(pos).name.equals("YouTube")) {
                editor.putBoolean("isYouTubeShortcutPresent", false);
                editor.commit();
            } else if (desktopItems.get(pos).name.equals("Google")) {
                editor.putBoolean("isGoogleShortcutPresent", false);
                editor.commit();
            }
            // The three default shortcuts have their flags cleared above so onCreate stops adding
            // them; the DAO delete runs for every match either way.
            pkgDAO.deleteItem(desktopItems.get(pos).pkg);

            desktopItems.remove(pos);
        }
        // Rebuilding is needed because removing one item shifts every later item to a different
        // cell.
        arrangeDesktopItemsList();
        adapter.notifyDataSetChanged();
    }


    /*  Creating alert dialog for emptying bin
       Button click to call function for recycle bin files
   */
    private void emptyRecycleBinDialogue() {

        // Yes empties the bin but keeps the folder, then marks the adapter empty and redraws so
        // the bin icon updates; No only closes the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Empty Recycle Bin");
        alertDialogBuilder
                .setMessage("Are you sure you want to permanently delete all files?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteDirectoryAndFile(Util.getRecyceBin());
                        // Set directly on the adapter because the isEmpty field is read only when
                        // the adapter is built.
                        adapter.Empty = true;
                        adapter.notifyDataSetChanged();

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }

    /**
     * Back never reaches super, so it never closes this home screen. In the file pane it first
     * leaves selection mode, then closes an open start menu, then returns to the grid; on the grid
     * it only closes the menu.
     */
    @Override
    public void onBackPressed() {
        if (fragment_layout.getVisibility() == View.VISIBLE) {
            // Selection mode: restores the normal toolbar and clears every file's selected flag
            // before redrawing.
            if (myFrag.adapter.isSelectable) {
                myFrag.adapter.isSelectable = false;
                findViewById(R.id.toolbar_layout_b).setVisibility(View.VISIBLE);
                findViewById(R.id.toolbar_layout).setVisibility(View.GONE);

                for (int i = 0; i < myFrag.adapter.files.size(); i++) {
                    myFrag.adapter.files.get(i).setIsSelected(false);
                }
                myFrag.adapter.notifyDataSetChanged();
                if (startMenu.getVisibility() == View.VISIBLE) {
                    hideMenu();
                }
            } else {
                if (startMenu.getVisibility() == View.VISIBLE) {
                    hideMenu();
                } else {
                    grid_layout.setVisibility(View.VISIBLE);
                    fragment_layout.setVisibility(View.GONE);
                    checkAndShowAd();
                    // The folder button is hidden on return to the grid; opening a folder or the
                    // file explorer shows it again.
                    folder_opened.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (grid_layout.getVisibility() == View.VISIBLE) {
                if (startMenu.getVisibility() == View.VISIBLE) {
                    hideMenu();
                }
            }
        }
    }

    /**
     * listFiles returns null for a missing or unreadable folder, which counts as not empty; only
     * an existing folder with zero entries gives true.
     */
    public boolean checkIfEmpty() {

        File RecycleBin = new File("/sdcard/Recycle Bin");
        File[] BinFileList = RecycleBin.listFiles();

        return BinFileList != null && BinFileList.length == 0;
    }

    /*  Creating alert dialog for shortcut non- existing apps
        Button click to launch google play
    */
    public void AlertDialogbox(final String pkg) {
        // custom dialog
        final Dialog dialog = new Dialog(this);

        // Untitled custom dialog for a package that could not be launched; OK offers the package's
        // store page and Cancel only closes it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_box);

        Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
        // if button is clicked, close the custom dialog
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button ok = (Button) dialog.findViewById(R.id.dialog_ok);
        // if button is clicked, open the store page and close the custom dialog
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the store's market: scheme first and, if no activity handles it, the web
                // page; offline only a toast appears. The dialog closes in every case.
                if (isOnline()) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                + pkg)));
                    } catch (ActivityNotFoundException anfe) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                                    + pkg)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Internet is not available", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * True only for an active network that reports itself connected; it does not check that any
     * server is reachable.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }


    /*  Creating settings popup menu
        Button click to show rate, settings, privacy etc
    */
    public void settingShowPopup(View view) {
        // Settings popup with rate, device settings, privacy and remove-ads rows; each action also
        // closes the start menu.
        View popUpView = ((LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.setting_popup, null, false);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics());
        final PopupWindow pw = new PopupWindow(popUpView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setOutsideTouchable(true);
        pw.setTouchable(true);
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_up_bg_drawable));
        // The remove-ads row is hidden once ads are marked removed; its handler only shows a
        // toast.
        if (isAdRemoved) {
            popUpView.findViewById(R.id.rl_remove_ads).setVisibility(View.GONE);
        }
        popUpView.findViewById(R.id.rate_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Rating uses the app's own package name, first through the market: scheme and
                    // then, if that is not handled, the web page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplication().getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplication().getPackageName())));
                }
                pw.dismiss();
                hideMenu();
            }
        });

        popUpView.findViewById(R.id.settings_mob).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
                    hideMenu();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, "Settings not found", Toast.LENGTH_SHORT).show();
                }
                pw.dismiss();

            }
        });
        popUpView.findViewById(R.id.rl_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, WebViewActivity.class));
                hideMenu();
                pw.dismiss();
            }
        });
        popUpView.findViewById(R.id.rl_remove_ads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is bought here; the row shows a toast and closes the menus.
                Toast.makeText(MainActivity.this, "Pro version is Comming Soon!", Toast.LENGTH_LONG).show();
                hideMenu();
                pw.dismiss();
            }
        });

        // A null anchor comes from the label click and places the popup under the fb view;
        // otherwise it is offset 40 dp right and 120 dp up from the icon.
        if (view == null) {
            pw.showAsDropDown(fb, 0, 0);
        } else {
            pw.showAsDropDown(view, (int) Util.convertDpToPixel(40, this), -(int) Util.convertDpToPixel(120, this));
        }
        // The popup can bring the system bars back, so the flags are reapplied 600 ms later.
        grid_layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                setFlags();
            }
        }, 600);

    }

    /*  Creating background settings popup menu
      Button click to launch camera etc to select background
    */
    public void backgroundShowPopup(View view) {
        // Wallpaper popup: camera and gallery return an image through onActivityResult, while the
        // wallpapers row opens BackgroundSelection without expecting a result.
        View popUpView = ((LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.change_bg_popup, null, false);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics());
        final PopupWindow pw = new PopupWindow(popUpView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setOutsideTouchable(true);
        pw.setTouchable(true);
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_up_bg_drawable));

        popUpView.findViewById(R.id.rl_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Uri from Util.CameraRequest is both the capture target and where
                // onActivityResult reads the photo back, which is why it is stored in a field.
                imageUri = Util.CameraRequest(MainActivity.this);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, CAPTURE_IMAGE_CODE);
                pw.dismiss();

            }
        });
        popUpView.findViewById(R.id.rl_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, GALLERY_CODE);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, "Gallery not found", Toast.LENGTH_SHORT).show();
                }
                pw.dismiss();

            }
        });
        popUpView.findViewById(R.id.rl_wallpapers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a request code, so nothing comes back through onActivityResult.
                startActivity(new Intent(MainActivity.this, BackgroundSelection.class));
                pw.dismiss();

            }
        });
        pw.showAsDropDown(view, (int) Util.convertDpToPixel(40, this), -(int) Util.convertDpToPixel(135, this));

    }

    /**
     * The menu is made visible before the animation starts so the slide-in is drawn.
     */
    public void showMenu() {
        startMenu.setVisibility(View.VISIBLE);
        Animation animationOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_out);
        startMenu.startAnimation(animationOut);
    }

    /**
     * Plays the closing animation, then after 300 ms hides the menu and its labels and clears the
     * search text.
     */
    public void hideMenu() {

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_in);
        startMenu.startAnimation(animation);
        startMenu.postDelayed(new Runnable() {
            @Override
            public void run() {
                startMenu.setVisibility(View.GONE);
                hidden_start_menu_text.setVisibility(View.GONE);
                // Clearing the text fires the search watcher, which restores the full lettered
                // list for the next time the menu opens.
                searchBar.setText("");
                startMenu.clearAnimation();
            }
        }, 300);
    }

    @Override
    protected void onStart() {
        // Loads prefsBean before super.onStart so it is ready for handleStart; handleStart still
        // loads it if this has not run yet.
        loadPrefs();
        super.onStart();
    }

    /* START: Admob Interstitial ads start work from here*/
    private void requestNewInterstitial() {
        // Asks the ads library for a new interstitial; the result is checked later through
        // isLoaded.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    public void displayInterstitial() {
        // Does nothing if no ad has loaded yet; callers have already reset count, so the next
        // chance comes only when count reaches 7 again.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Checks without increasing count and resets it when an ad is due, e.g. after seven resumes
     * and folder openings while ads are on.
     */
    public void checkAndShowAd() {
        if ((isAdRemoved == false) && (count >= 7)) {
            count = 0;
            displayInterstitial();
        }
    }

    /* END: Admob Interstitial ads work end here*/


    /*
     SEARCH APP FUNCTIONS
   */

    ArrayList<Item> appList = new ArrayList<>();
    /**
     * appList, declared above, holds SectionItem headers and AppDetail rows in display order; list
     * and searchBar are assigned in loadListView.
     */
    private ListView list;
    private EditText searchBar;
    /**
     * One receiver for three actions, registered in appInstallReceiver and removed in onDestroy:
     * both private app actions reload the list, and battery updates refresh the battery icon.
     */
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(APP_INTSTALL)) {
                reLoadApps();
            }
            if (intent.getAction().equals(APP_UNINTSTALL)) {
                reLoadApps();
            }
            // matches takes a regex, so the dots in the action name also match any character; the
            // real action name matches it exactly.
            if (intent.getAction().matches("android.intent.action.BATTERY_CHANGED")) {

               batteryInfo(intent);
            }
        }
    };

    /**
     * Registered in onResume and removed in onPause, so addresses are refreshed only while the
     * activity is in front; the returned string is not used, only displayText is updated.
     */
    public BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showAddresses();

        }
    };

    /**
     * query must already be upper case; labels are upper-cased and prefix-matched, e.g. "CA"
     * matches "Calculator" and "camera". The matches go into appList without headers.
     */
    private void getFilteredList(String query) {
        ArrayList<AppDetail> tempList = new ArrayList<AppDetail>();
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).label.toUpperCase().startsWith(query)) {
                tempList.add(apps.get(i));
            }
        }
        sortAppsAlphabetically(tempList, true);
        sectionedAppListAdapter.notifyDataSetChanged();
    }

    // Loading all the application and sorting them alphabetically
    private void loadApps() {
        // One AppDetail per launcher activity, so a package with two launcher activities appears
        // twice. Any error leaves a partial list that is only logged. The list adapter is not
        // notified here; reLoadApps does that.
        try {
            PackageManager manager = getPackageManager();
            if (apps != null) {
                apps.clear();
            } else {
                apps = new ArrayList<AppDetail>();
            }
            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);

            // Every activity that answers ACTION_MAIN in the launcher category, i.e. every app
            // icon the system would show.
            List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
            for (ResolveInfo ri : availableActivities) {
                AppDetail app = new AppDetail();
                app.label = ri.loadLabel(manager).toString();
                app.pkg = ri.activityInfo.packageName;
                apps.add(app);
            }
            sortAppsAlphabetically(apps, false);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Rebuilds appList from scratch. For the full list it makes 26 passes from 'A' to 'Z'; within
     * a letter apps keep their source order, they are not sorted further.
     */
    private void sortAppsAlphabetically(ArrayList<AppDetail> appDetails, boolean isSearch) {
        appList.clear();
        boolean isLabelAdded = false;
        byte x = 'A';

        // For displaying apps with Alphabets

        if (!isSearch) {
            for (int i = 0; i < 26; i++) {
                for (int j = 0; j < appDetails.size(); j++) {
                    // Compares the upper-cased first character with the current letter. For labels
                    // Alpha, apple, Beta and 3D the result is A, Alpha, apple, B, Beta; labels
                    // that start with anything other than A to Z, like 3D, are left out.
                    if (appDetails.get(j).label != null && appDetails.get(j).label.length() > 0 && (byte) appDetails.get(j).label.toUpperCase().charAt(0) == x) {
                        if (!isLabelAdded) {
                            appList.add(new SectionItem((char) x));
                            isLabelAdded = true;
                        }
                        appList.add(apps.get(j));
                    }
                }
                x++;
                isLabelAdded = false;
            }
        } else {
            // for searched items
            for (int i = 0; i < appDetails.size(); i++) {
                // Search results are copied in their given order, with no headers.
                appList.add(appDetails.get(i));
            }
        }
    }

    // list and search Bar key listener 
    public void loadListView() {

        searchBar = (EditText) findViewById(R.id.search_field);
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                //No implementation needed.


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                // Non-empty text filters by upper-cased prefix; empty text, which hideMenu also
                // produces, restores the full lettered list.
                if (!charSequence.toString().equals("")) {
                    getFilteredList(charSequence.toString().toUpperCase());
                } else {
                    sortAppsAlphabetically(apps, false);
                    sectionedAppListAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //No implementation needed.

            }
        });

        // Every key event clears focus and only Enter also hides the keyboard; returning false
        // lets the field still handle the key itself.
        searchBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    hideSoftKeyboard(searchBar);
                }
                searchBar.clearFocus();
                return false;
            }
        });

        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focus must be taken before showSoftInput, which only opens the keyboard for the
                // focused view.
                searchBar.requestFocus();
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);
            }
        });


        list = (ListView) findViewById(R.id.apps_list_window);//the list object
        sectionedAppListAdapter = new SectionedAppListAdapter(this, appList);
        list.setAdapter(sectionedAppListAdapter);
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows return false, so their long press is not consumed and no popup
                // appears.
                if (appList.get(position).isSection()) {
                    return false;
                }
                listLongClickShowPopup(view, (AppDetail) appList.get(position));
                return true;
            }
        });

    }

    /**
     * Per-app menu in the start list: uninstall, add a desktop shortcut, or open the app's system
     * details.
     */
    public void listLongClickShowPopup(View view, final AppDetail appDetail) {
        View popUpView = ((LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.list_long_click_popup, null, false);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics());
        final PopupWindow pw = new PopupWindow(popUpView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setOutsideTouchable(true);
        pw.setTouchable(true);
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_up_bg_drawable));
        popUpView.findViewById(R.id.rl_uninstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < apps.size(); i++) {
                    if (apps.get(i).label.equals(appDetail.label)) {
                        appToBeDeleted = apps.get(i).label;
                    }
                }
                uninstallApp(appDetail.pkg);
                searchBar.clearFocus();
                hideMenu();
                pw.dismiss();

            }
        });
        popUpView.findViewById(R.id.rl_shortcut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The duplicate check compares labels with app items only, so a folder with the
                // same name does not block the shortcut.
                for (int i = 0; i < desktopItems.size(); i++) {
                    if (appDetail.label.equals(desktopItems.get(i).name) && desktopItems.get(i).isApp) {
                        Toast.makeText(MainActivity.this, "Shortcut is already present.!", Toast.LENGTH_SHORT).show();
                        pw.dismiss();
                        return;
                    }
                }
                // The cap counts all desktop items, built-ins included: col*6 saved in portrait,
                // or 15 if never saved. With 24, at most 21 shortcuts fit beside User, This PC and
                // Recycle Bin. New shortcuts are also saved to the DAO so onCreate restores them.
                if (desktopItems.size() < sharedPreferences.getInt("total_shortcuts", 15)) {
                    desktopItems.add(new Attributes(appDetail.label, true, appDetail.pkg));
                    pkgDAO.save(appDetail.label, true, appDetail.pkg);
                    arrangeDesktopItemsList();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(MainActivity.this, "Shortcut created.!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, "Shortcut limit reached.!\nRemove existing shortcuts", Toast.LENGTH_LONG).show();
                }

                pw.dismiss();
            }
        });
        popUpView.findViewById(R.id.rl_properties).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + appDetail.pkg));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    //open Manage Apps Screen
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    startActivity(intent);
                }
                pw.dismiss();

            }
        });
        pw.showAsDropDown(view, (int) Util.convertDpToPixel(25, this), -(int) Util.convertDpToPixel(105, this));
    }

    /**
     * Uninstall prompt for one package under UNINSTALL_REQUEST_CODE.
     */
    private void uninstallApp(String pkg) {
        //this line are for uninstalling
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        intent.setData(Uri.parse("package:" + pkg));
        // Asks the system to report the outcome, so onActivityResult gets RESULT_OK only after a
        // successful uninstall.
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        startActivityForResult(intent, UNINSTALL_REQUEST_CODE);
    }

    protected void hideSoftKeyboard(EditText input) {
        // Input type 0 keeps the soft keyboard from showing for this field while it is hidden; the
        // field's own type is then given back so that it can be typed in again.
        int inputType = input.getInputType();
        input.setInputType(0);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        input.setInputType(inputType);
    }


    /**
     * Handles results by request code; codes not listed here, such as 0, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 11:
                setDate();
                break;
            case 12:
                if (resultCode == RESULT_OK && data != null) {
                    // The slot's old row is deleted by name before the new one is saved, so each
                    // slot keeps at most one row; a missing isTaskBar extra counts as taskbar.
                    if (data.getBooleanExtra("isTaskBar", true)) {
                        taskBarDao.deleteItem(data.getStringExtra("name"));
                        taskBarDao.save(data.getStringExtra("name"), data.getStringExtra("pkg"));
                        replaceTaskBarApp();
                    } else {
                        startMenuDAO.deleteItem(data.getStringExtra("name"));
                        startMenuDAO.save(data.getStringExtra("name"), data.getStringExtra("pkg"));
                        replaceStartMenuApp();

                    }
                }
                break;

            case CAPTURE_IMAGE_CODE:
                if (resultCode == RESULT_OK) {
                    String path = Util.getPathFromUri(this, imageUri);
                    // The previous wallpaper bitmap is recycled before being replaced so two full
                    // images are not held at once.
                    if (scaledImage != null) {
                        scaledImage.recycle();
                        scaledImage = null;
                    }
                    if (path != null) {
                        scaledImage = Util.ifRotationRequired(path);
                        // The grid is brought back so the new wallpaper is visible behind it.
                        if (grid_layout.getVisibility() == View.GONE) {
                            grid_layout.setVisibility(View.VISIBLE);
                            fragment_layout.setVisibility(View.GONE);
                            folder_opened.setBackgroundResource(R.drawable.folder_minimize);
                        }
                        if (scaledImage != null) {
                            Util.setMobWallpaper(getApplicationContext(), scaledImage);

                        } else {
                            Toast.makeText(this, "Unable to open image.Please try again !", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "Could not open image please try again", Toast.LENGTH_SHORT).show();
                    }
                }
                break;


            case GALLERY_CODE:
                if (resultCode == RESULT_OK) {
                    // The gallery returns a content Uri that Util.getPathFromUri turns into a file
                    // path; a null Uri or path only shows a toast.
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        String path = Util.getPathFromUri(this, selectedImage);
                        if (scaledImage != null) {
                            scaledImage.recycle();
                            scaledImage = null;
                        }
                        if (path != null) {
                            scaledImage = Util.ifRotationRequired(path);
                            if (grid_layout.getVisibility() == View.GONE) {
                                grid_layout.setVisibility(View.VISIBLE);
                                fragment_layout.setVisibility(View.GONE);
                                folder_opened.setBackgroundResource(R.drawable.folder_minimize);
                            }

                            if (scaledImage != null) {

                                Util.setMobWallpaper(getApplicationContext(), scaledImage);

                            } else {
                                Toast.makeText(this, "Unable to open image.Please try again !", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "Unable to open image.Please try again !", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(this, "Unable to open image.Please try again !", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case UNINSTALL_REQUEST_CODE:
                // Runs only after a successful uninstall started from one of the uninstall menus;
                // shortcuts are removed and the start list is rebuilt without the app.
                if (resultCode == RESULT_OK && appToBeDeleted != null) {
                    for (int i = 0; i < apps.size(); i++) {
                        if (apps.get(i).label.equals(appToBeDeleted)) {
                            // shortcuts are looked up by package, not by label
                            deleteShortcut(apps.get(i).pkg);
                            // Stepping i back keeps the loop from skipping the element that shifts
                            // into the removed slot.
                            apps.remove(i--);
                        }
                    }
                    sortAppsAlphabetically(apps, false);
                    sectionedAppListAdapter.notifyDataSetChanged();
                    appToBeDeleted = null;
                }
                break;
        }

    }

    /**
     * Static so it can be called without an instance: PACKAGE_ADDED or PACKAGE_INSTALL becomes
     * APP_INTSTALL and any other action becomes APP_UNINTSTALL, rebroadcast through the given
     * context to br.
     */
    public static void receiveBroadCast(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")
                || intent.getAction().equals("android.intent.action.PACKAGE_INSTALL")) {
            context.sendBroadcast(new Intent(APP_INTSTALL));

        } else {
            context.sendBroadcast(new Intent(APP_UNINTSTALL));
        }
    }

    /**
     * Reloads the shared app list and redraws the start list.
     */
    private void reLoadApps() {
        loadApps();
        sectionedAppListAdapter.notifyDataSetChanged();
    }

    /**
     * BATTERY_CHANGED is a sticky broadcast, so registering delivers the last battery state at
     * once and the icon is set without waiting for a change.
     */
    public void appInstallReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(APP_INTSTALL);
        filter.addAction(APP_UNINTSTALL);
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        registerReceiver(br, filter);

    }

    /**
     * Must run after loadListView, which assigns list. A tapped app starts, then the menu closes
     * and the search is cleared.
     */
    public void addClickListener() {
        // For the starting the app from list view
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                try {
                    // A header row fails this cast, and the exception is caught and only logged,
                    // so tapping a letter does nothing.
                    AppDetail app = (AppDetail) appList.get(pos);
                    Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage(app.pkg);
                    startActivity(i);
                    hideMenu();
                    searchBar.setText("");

                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        });

    }

    /**
     * Each call makes a new FileListFragment with name and path as arguments and replaces the
     * pane's content; myFrag always points to the newest one, which onBackPressed reads.
     */
    public void fragmentTransaction(String name, String path) {
        LinearLayout rowLayout = (LinearLayout) findViewById(R.id.fragment_layout);

        FragmentManager fragMan = getFragmentManager();
        FragmentTransaction fragTransaction = fragMan.beginTransaction();
        myFrag = new FileListFragment();
        Bundle b = new Bundle();
        b.putString("name", name);
        b.putString("path", path);
        myFrag.setArguments(b);
        fragTransaction.replace(rowLayout.getId(), myFrag, "fragment");
        fragTransaction.addToBackStack(null);
        // Unlike commit, this also runs after the activity's state is saved, at the cost of losing
        // the change if that state is later restored.
        fragTransaction.commitAllowingStateLoss();

    }

    /**
     * Charging or full shows the charging icon whatever the level; otherwise levels picks an icon
     * by charge.
     */
    public void batteryInfo(Intent recIntent) {
        boolean  charging;
        //icon

        int status = recIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);


        // A missing status extra reads as 0, which counts as not charging.
        charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        if (charging) {
            BatteryInfo.setImageResource(R.drawable.charging);
        } else
            levels(recIntent);
    }

    /**
     * Treats the raw level extra as a percentage: under 15 gives level_0, 15 to 39 level_1, 40 to
     * 64 level_2, 65 to 89 level_3, 90 to 100 full; e.g. 50 gives level_2. A missing extra reads
     * as 0, and values above 100 leave the icon unchanged.
     */
    public void levels(Intent recIntent) {
        int percentage = recIntent.getIntExtra("level", 0);
        if (percentage < 15) {
            BatteryInfo.setImageResource(R.drawable.notif_battery_level_0);
        } else if (percentage >= 15 && percentage < 40) {
            BatteryInfo.setImageResource(R.drawable.notif_battery_level_1);

        } else if (percentage >= 40 && percentage < 65) {
            BatteryInfo.setImageResource(R.drawable.notif_battery_level_2);

        } else if (percentage >= 65 && percentage < 90) {
            BatteryInfo.setImageResource(R.drawable.notif_battery_level_3);
        } else if (percentage >= 90 && percentage <= 100) {
            BatteryInfo.setImageResource(R.drawable.full);

        }
    }

    /**
     * Undoes the registrations made in onCreate and dismisses the key dialog so it does not
     * outlive the window.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(br);
        SharedPreferences prefs = LoadPrefsUtil.getPrefs(getBaseContext());
        prefs.unregisterOnSharedPreferenceChangeListener(prefsChangeListener);
        EventBus.getDefault().unregister(this);
        // keysProgressDialog is set by GenKeysAsyncTask's constructor and stays null if no keys
        // were ever generated.
        if (keysProgressDialog != null && keysProgressDialog.isShowing()) {
            keysProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Reapplies the flags 600 ms after resuming and re-registers the network receiver that onPause
     * removes.
     */
    @Override
    public void onResume() {
        super.onResume();
        grid_layout.postDelayed(new Runnable() {
            @Override
            public void run() {

                //Applying flag for setting translucent effect
                setFlags();
            }
        }, 600);
        // The interstitial is due once the counter reaches 7. count only grows while ads are
        // on, so with ads removed it stays below 7. Opening folders and the file explorer also add
        // to it, and can take it past 7.
        if (count >= 7) {
            count = 0;
            displayInterstitial();
        } else {
            if (isAdRemoved == false) {
                count++;
            }
        }

        // CONNECTIVITY_ACTION is sticky, so registering runs showAddresses once right away.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        MainActivity.this.registerReceiver(networkStateReceiver, filter);

    }

    /**
     * Pairs with onResume; the catch covers an unregister when the receiver is not registered.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            MainActivity.this.unregisterReceiver(networkStateReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Name dialog: Done with empty text marks an error and keeps the dialog open; otherwise it
     * saves the name, stops the first-run prompt and restarts the HTTP server if one exists.
     * Cancel closes the dialog.
     */
    public void userNameDialog() {

        final View dialogLayout = getLayoutInflater().inflate(R.layout.custom_alert_dialog_layout, null);
        final AlertDialog alert = new AlertDialog.Builder(this).create();


        final EditText et_userName = (EditText) dialogLayout.findViewById(R.id.et_userName);
        final TextView tv_done = (TextView) dialogLayout.findViewById(R.id.tv_done);
        final TextView tv_cancel = (TextView) dialogLayout.findViewById(R.id.tv_cancel);
        alert.setCancelable(false);
        alert.setView(dialogLayout);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only on the first-run prompt does Cancel assign a random name; later cancels
                // leave the current name.
                if (sharedPreferences.getBoolean("showUsernameDialog", true)) {
                    userNameInfoDialog();
                }
                hideSoftKeyboard(et_userName);
                alert.cancel();
                grid_layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        //Applying flag for setting translucent effect
                        setFlags();
                    }
                }, 600);
            }
        });

        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-empty text is accepted; a name of spaces still passes this check.
                if (!et_userName.getText().toString().isEmpty()) {
                    String userName = et_userName.getText().toString();
                    alert.cancel();
                    tv_userName.setText(userName);
                    editor.putBoolean("showUsernameDialog", false);
                    editor.putString("username", userName);
                    editor.commit();
                    grid_layout.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            //Applying flag for setting translucent effect
                            setFlags();
                        }
                    }, 600);
                    // The server is rebuilt only when one already exists, using every saved path
                    // from FilesPathDAO.
                    if (FileListFragment.httpServer != null) {
                        FilesPathDAO dao = new FilesPathDAO();
                        List<FilesPathTable> list = dao.getAll();
                        String paths = "";
                        // Each path is followed by a comma, e.g. rows /a and /b give "/a,/b,"; no
                        // rows give "".
                        for (int i = 0; i < list.size(); i++) {
                            paths = paths + list.get(i).path + ",";
                        }
                        // The old server is destroyed before the new one is created with the same
                        // paths.
                        FileListFragment.httpServer.onDestroy();
                        FileListFragment.httpServer = new HTTPServer(MainActivity.this, paths);
                    }
                } else {
                    et_userName.setError("Enter Name");
                }
            }
        });
        alert.show();
    }

    /**
     * Assigns and saves a generated name before the dialog even shows, so closing it in any way
     * keeps that name.
     */
    public void userNameInfoDialog() {

        final View dialogLayout = getLayoutInflater().inflate(R.layout.custom_info_alert_dialog_layout, null);
        final AlertDialog alert = new AlertDialog.Builder(this).create();

        final TextView tv_usernameInfo = (TextView) dialogLayout.findViewById(R.id.tv_usernameInfo);
        final TextView tv_ok = (TextView) dialogLayout.findViewById(R.id.tv_ok);
        alert.setCancelable(false);
        alert.setView(dialogLayout);
        Random random = new Random();
        // nextInt(100) gives 0 to 99, so the number is 1 to 100, e.g. "FM_42"; two devices can end
        // up with the same name.
        int randomNum = random.nextInt(100) + 1;
        tv_usernameInfo.setText("Your device's name is FM_" + randomNum + "\n \nYou can change your device name here:");
        tv_userName.setText("FM_" + randomNum);
        editor.putBoolean("showUsernameDialog", false);
        editor.putString("username", "FM_" + randomNum);
        editor.commit();

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });
        alert.show();
    }

    /*
                    START: File Sharing  Methods
         */

    protected FileInputStream buildPublickeyInStream() throws IOException {
        return openFileInput(PUBLICKEY_FILENAME);
    }

    /**
     * MODE_PRIVATE replaces any existing file, so each key generation overwrites the previous
     * pair.
     */
    protected FileOutputStream buildPublickeyOutStream() throws IOException {
        return openFileOutput(PUBLICKEY_FILENAME, Context.MODE_PRIVATE);
    }

    protected FileOutputStream buildPrivatekeyOutStream() throws IOException {
        return openFileOutput(PRIVATEKEY_FILENAME, Context.MODE_PRIVATE);
    }

    /**
     * keyPresent becomes true only after a full fingerprint pass; the three fingerprints show " -
     * " until one is computed.
     */
    private boolean keyPresent = false;
    private String fingerprintMd5 = " - ";
    private String fingerprintSha1 = " - ";
    private String fingerprintSha256 = " - ";

    /**
     * Reads the server settings into prefsBean, which handleStart passes on to
     * ServicesStartStopUtil.
     */
    protected void loadPrefs() {

        SharedPreferences prefs = LoadPrefsUtil.getPrefs(getBaseContext());
        prefsBean = LoadPrefsUtil.loadPrefs(prefs);
    }

    /**
     * Reads the public key, encodes it in SSH form and stores MD5, SHA-1 and SHA-256 fingerprints.
     * Any failure is swallowed, leaving keyPresent false; the stream is closed in every case.
     */
    protected void calcPubkeyFingerprints() {
        FileInputStream fis = null;
        try {
            fis = buildPublickeyInStream();
            // An empty or missing file is routed to the catch with keyPresent false; a missing
            // file throws from openFileInput before this check.
            if (fis.available() <= 0) {
                keyPresent = false;
                throw new Exception("key seems not to be present");
            }
            KeyInfoProvider keyInfoprovider = new KeyInfoProvider();

            PublicKey pubKey = keyInfoprovider.readPublicKey(fis);
            RSAPublicKey rsaPubKey = (RSAPublicKey) pubKey;
            byte[] encodedKey = keyInfoprovider.encodeAsSsh(rsaPubKey);
            String fp;
            // Each fingerprint replaces the stored one only when non-null, so a null result keeps
            // the previous value.
            fp = keyInfoprovider.fingerprint(encodedKey, "MD5");
            if (fp != null)
                fingerprintMd5 = fp;
            fp = keyInfoprovider.fingerprint(encodedKey, "SHA-1");
            if (fp != null)
                fingerprintSha1 = fp;
            fp = keyInfoprovider.fingerprint(encodedKey, "SHA-256");
            if (fp != null)
                fingerprintSha256 = fp;

            keyPresent = true;
        } catch (Exception e) {
        } finally {
            if (fis != null)
                IoUtils.close(fis);

        }

    }
    /*
                    END: File Sharing  Methods
         */

    /*
                    START: Network Methods
         */

    String displayText = null;

    /**
     * Walks every interface and keeps the last non-loopback address found, IPv4 or IPv6, as an ftp
     * URL with FTP_PORT. displayText is not reset first, so when none is found the previous value,
     * or null, is returned.
     */
    public String showAddresses() {

        // Information to provide for each address
        try {
            Enumeration<NetworkInterface> ifaces = NetworkInterface
                    .getNetworkInterfaces();

            while (ifaces.hasMoreElements()) {
                NetworkInterface iface = ifaces.nextElement();

                Enumeration<InetAddress> inetAddrs = iface
                        .getInetAddresses();
                while (inetAddrs.hasMoreElements()) {
                    InetAddress inetAddr = inetAddrs.nextElement();
                    // Loopback addresses are skipped because other devices cannot reach them.
                    if (!inetAddr.isLoopbackAddress()) {
                        displayText = "ftp://" + inetAddr.getHostAddress() + ":" + FTP_PORT;
                    }
                }
            }

        } catch (SocketException se) {
            se.printStackTrace();
        }
        return displayText;

    }

    /**
     * Writes the key pair off the main thread, then on the main thread recomputes fingerprints,
     * dismisses the dialog and, if asked, starts the servers on port 12345.
     */
    private class GenKeysAsyncTask extends AsyncTask<Void, Void, Void> {

        private final boolean startServerOnFinish;

        public GenKeysAsyncTask(ProgressDialog progressDiag, boolean startServerOnFinish) {
            // Kept in the outer field so onDestroy can dismiss the dialog if the activity goes
            // away first.
            keysProgressDialog = progressDiag;
            this.startServerOnFinish = startServerOnFinish;
        }

        /**
         * Errors are swallowed, so onPostExecute still runs and keyPresent afterwards reflects
         * whether a readable key was written.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                FileOutputStream publickeyFos = buildPublickeyOutStream();
                FileOutputStream privatekeyFos = buildPrivatekeyOutStream();
                try {
                    KeyGenerator keyGen = new KeyGenerator();
                    keyGen.generate(publickeyFos, privatekeyFos);
                } finally {
                    // Both streams are closed even when generation throws.
                    publickeyFos.close();
                    privatekeyFos.close();
                }
            } catch (Exception e) {

            }
            return null;
        }

        /**
         * The dialog is dismissed only while the activity is not finishing; the server start
         * follows the fingerprint refresh.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            calcPubkeyFingerprints();
            if (!isFinishing() && keysProgressDialog != null && keysProgressDialog.isShowing())
                keysProgressDialog.dismiss();
            if (startServerOnFinish)
                handleStart(12345);
        }
    }

    /**
     * Shows a non-cancelable dialog while the keys are generated.
     */
    protected void genKeysAndShowProgressDiag(boolean startServerOnFinish) {
        final ProgressDialog progressDiag = new ProgressDialog(this);
        progressDiag.setCancelable(false);
        progressDiag.setMessage("Generating Keys");
        final AsyncTask<Void, Void, Void> task = new GenKeysAsyncTask(
                progressDiag, startServerOnFinish);
        task.execute();
        // Showing after execute is fine: onPostExecute is posted to the main thread and cannot run
        // before this method returns, so dismiss always follows show.
        progressDiag.show();
    }

    /**
     * Dialog which asks for generating of new keys
     */
    public static class GenKeysAskDialogFragment extends DialogFragment {

        /**
         * Key under which setArguments reads whether to start the servers after generation.
         */
        public static final String KEY_START_SERVER = "START_SERVER";
        private boolean startServerOnFinish;

        /**
         * Reads the flag as soon as arguments are set, so args must not be null.
         */
        @Override
        public void setArguments(Bundle args) {
            super.setArguments(args);
            startServerOnFinish = args.getBoolean(KEY_START_SERVER);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Generate Keys ?");
            builder.setPositiveButton("Generate",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The cast requires this dialog to be shown from a MainActivity, as
                            // showGenKeyDialog does.
                            MainActivity activity = (MainActivity) getActivity();
                            activity.genKeysAndShowProgressDiag(startServerOnFinish);
                        }
                    });
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                        }
                    });

            return builder.create();
        }
    }


    /**
     * Refreshes the cached serversRunning state from ServicesStartStopUtil.
     */
    protected void checkServicesRunning() {
        serversRunning = ServicesStartStopUtil.checkServicesRunning(this);
    }

    /**
     * Required by DialogInterface.OnClickListener; any dialog that uses this activity as its
     * listener gets no action on click.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    boolean verifyDeveloperPayload(Purchase purchase) {
        String payload = purchase.getDeveloperPayload();
        return true;
    }

    // Enables or disables the "please wait" screen.
    void setWaitScreen(boolean set) {
        // Shows or hides the shared "Please wait" spinner made in onCreate.
        if (set) {
            pd_progressDialog.show();

        } else {
            pd_progressDialog.dismiss();

        }

    }

    /**
     * Logs the message and shows it in a dialog with an OK button that only closes it.
     */
    void complain(String message) {
        Log.e(TAG, "**** InAppPurchase Error: " + message);
        alert("Error: " + message);
    }

    /**
     * The neutral button has no listener, so OK just closes the dialog.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

// Prefs change listener

    private SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        // Marks that any server preference changed; the key is not checked.
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            prefsChanged = true;
        }
    };

    /**
     * Refresh the cached servers state
     */
    protected void displayServersState() {
        checkServicesRunning();
    }


    /**
     * Sticky delivery means registering in onCreate also receives the last posted event, and MAIN
     * mode runs the handler on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ServerStateChangedEvent event) {

        displayServersState();

    }

    public boolean isKeyPresent() {
        return keyPresent;
    }


    /**
     * Starts the servers on the given port with the loaded settings, loading them first if onStart
     * has not yet done so.
     */
    public void handleStart(int port) {
        if (prefsBean == null) {
            // Just in case it was not loaded yet
            prefsBean = LoadPrefsUtil.loadPrefs(prefs);
        }
        ServicesStartStopUtil.startServers(this, prefsBean,
                this, port);
    }

    /**
     * The dialog always asks to start the servers after generation and is tagged DIALOG_TAG in the
     * fragment manager.
     */
    public void showGenKeyDialog() {
        GenKeysAskDialogFragment askDiag = new GenKeysAskDialogFragment();
        Bundle diagArgs = new Bundle();
        diagArgs.putBoolean(GenKeysAskDialogFragment.KEY_START_SERVER, true);
        askDiag.setArguments(diagArgs);
        askDiag.show(getFragmentManager(), DIALOG_TAG );
    }

    /**
     * Stops the servers through ServicesStartStopUtil.
     */
    public void handleStop() {
        ServicesStartStopUtil.stopServers(this);
    }


    /**
     * Recomputes the scan range only when the network object's hashCode changes; a custom start
     * and end in preferences take priority over the prefix-based range.
     */
    @Override
    protected void setInfo() {
        if (currentNetwork != net.hashCode()) {
            currentNetwork = net.hashCode();
            network_ip = NetInfo.getUnsignedLongFromIp(net.ip);

            if (prefs.getBoolean("ip_custom", false)) {
                network_start = NetInfo
                        .getUnsignedLongFromIp(prefs.getString("ip_start", "0.0.0.0"));
                network_end = NetInfo
                        .getUnsignedLongFromIp(prefs.getString("ip_end", "0.0.0.0"));
            } else {
                if (prefs.getBoolean("cidr_custom", false)) {
                    // A custom prefix length replaces net.cidr; a non-numeric stored value makes
                    // parseInt throw out of setInfo.
                    net.cidr = Integer.parseInt(prefs.getString("cidr", "24"));
                }

                // Keeps the top cidr bits and skips the network and broadcast addresses. For cidr
                // 24, shift is 8: the low byte is cleared and 1 added for start, then the low 8
                // bits are set and 1 subtracted for end, so low bytes run from 1 to 254.
                int shift = (32 - net.cidr);
                if (net.cidr < 31) {
                    network_start = (network_ip >> shift << shift) + 1;
                    network_end = (network_start | ((1 << shift) - 1)) - 1;
                } else {
                    // /31 and /32 keep every address: /32 gives start equal to end equal to the
                    // device address, /31 the two addresses of the pair.
                    network_start = (network_ip >> shift << shift);
                    network_end = (network_start | ((1 << shift) - 1));
                }
                // The computed range is saved as dotted strings under ip_start and ip_end.
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("ip_start", NetInfo.getIpFromLongUnsigned(network_start));
                edit.putString("ip_end", NetInfo.getIpFromLongUnsigned(network_end));
                edit.apply();
            }
        }
    }

    // In App Purchase

    public void onRemoveAdButtonClicked() {
    }

    /**
     * Stored in this activity's own preferences file, separate from the default one, and read back
     * by loadData at startup.
     */
    void saveData() {
        SharedPreferences.Editor spe = getPreferences(MODE_PRIVATE).edit();
        spe.putBoolean("isAdRemoved", isAdRemoved);
        spe.apply();
        Log.d(TAG, "Saved data: tank = " + String.valueOf(isAdRemoved));
    }

    /**
     * Defaults to false, so ads stay on until true has been saved.
     */
    void loadData() {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        isAdRemoved = sp.getBoolean("isAdRemoved", false);
        Log.d(TAG, "Loaded data: tank = " + String.valueOf(isAdRemoved));
    }

}
