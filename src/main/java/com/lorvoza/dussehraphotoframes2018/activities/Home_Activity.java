/*
 * Runs the app's home screen. It sizes three square buttons to 20% of the screen width and opens
 * the frames screen, the albums screen (once storage permission is granted) or store pages.
 * Connectivity is read once in onCreate. When online, it loads a banner ad and fetches a JSON app
 * list with Volley. That list fills appList, and the static moreApps gets the entries whose
 * package is not installed as a non-system app. A Handler re-posts bannerRunnable every slideDelay
 * ms to step bannerIndex back and forth; onPause and back presses remove it, and onResume posts it
 * again except on the first resume. Back press shows an exit dialog built from appList when
 * online, otherwise it finishes.
 */
package com.lorvoza.dussehraphotoframes2018.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.lorvoza.dussehraphotoframes2018.R;
import com.lorvoza.dussehraphotoframes2018.classes.AppItem;
import com.lorvoza.dussehraphotoframes2018.classes.NetworkChecker;
import com.lorvoza.dussehraphotoframes2018.viewpager.CirclePageIndicator;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_Activity extends AppCompatActivity
{
    private final int firstRequestCode = 101;
    /**
     * Request code sent with the two storage permissions; onRequestPermissionsResult matches on it
     * to decide whether to open the albums screen.
     */
    private final int storageRequestCode = 102;
    private AdView adView;
    /**
     * Snapshot taken once in onCreate and never refreshed; the ad lifecycle, the app-list fetch,
     * the store links and the back-press exit dialog all branch on it.
     */
    private boolean isOnline;
    private NetworkChecker networkChecker;
    /**
     * Public static, so other classes can read it without an instance. It is recreated empty in
     * onCreate only on the online path and refilled in place by fetchAppList's response handler.
     */
    public static List<AppItem> moreApps ;
    private Context context;
    private int deviceWidth,deviceHeight;

    /* AD & DIALOG PURPOSE VARIABLES */
    private List<AppItem> appList;
    private ImageView firstImage,secondImage,thirdImage,fourthImage;
    private Button exitButton,closeButton;
    private Random random = new Random( );
    private int screenWidth , screenHeight;
    private RelativeLayout exitMainLayout , exitTopLayout , exitImageLayout , exitExitLayout;
    private Animation wobbleAnimation;

    private Dialog exitDialog;
    /**
     * Animation resources; showExitDialog picks one of them at random each time the dialog is
     * built.
     */
    int[] wobbleAnimations = {
            R.anim.wobble,
            R.anim.wobble_zoom};
    /**
     * Replaced by the result of getInstalledPackageNames on each successful parse that yields at
     * least one entry.
     */
    private ArrayList<String> excludedPackages = new ArrayList<>() ;

    private void openUrl(Home_Activity instance, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(instance.getPackageManager()) != null) instance.startActivity(intent);
    }

    /**
     * True when the FLAG_SYSTEM bit is set in the application flags; getInstalledPackageNames uses
     * it to leave preinstalled system packages out.
     */
    private boolean isSystemApp(PackageInfo pInfo) {
        return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Uses the system display metrics rather than the activity's resources, and the float result
     * is truncated by the cast. Example: 16 dp at density 2.0 gives 32 px, and at density 1.5
     * gives 24 px.
     */
    private int dpToPx(int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * Shown when the storage permission result is not fully granted. The dialog cannot be
     * cancelled by back or an outside touch. "Ok" opens this app's system settings page so the
     * permissions can be granted by hand; "Exit" only dismisses it, and the activity stays open.
     */
    private void showStoragePermissionDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Home_Activity.this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("App requires Storage permissions to work perfectly..!");
        alertDialogBuilder.setPositiveButton("Ok", new
                DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A "package" URI holding this app's own package name points the settings
                        // screen at this app's details page.
                        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                });
        alertDialogBuilder.setNegativeButton("Exit", new
                DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.show();
    }

    /**
     * Both buttons only dismiss the dialog, so it simply reports that there is no connection. It
     * is shown by the rate and menu actions when isOnline was false at creation.
     */
    private void showNoInternetDialog(){
        AlertDialog.Builder alertDialogBuilder = new  AlertDialog.Builder(this);
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
        alertDialogBuilder.setTitle("Confirm");
        alertDialogBuilder.setMessage("Sorry No Internet Connection, Please try again later");
        alertDialogBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton("ok", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    /**
     * Makes the banner container visible before loading so the ad has space. Any exception from
     * the lookup or the load is caught and ignored, so the home screen still works without an ad;
     * adView may then be null, which the lifecycle methods check.
     */
    private void loadBannerAd(){
        try {
            findViewById(R.id.banner_ads_layout).setVisibility(View.VISIBLE);
            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }catch (Exception e){}
    }

    private void fetchAppList(){
        // The apps.url system property, when set, replaces the default endpoint.
        String url = System.getProperty("apps.url", "https://apps.example/ads/apps.json");
        // Volley delivers both listeners on the main thread, so appList and moreApps are changed
        // there without extra locking.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Expects a top-level object with a "sample" array whose items each
                            // carry app_name, app_url and app_icon strings. A missing key throws
                            // JSONException, which ends parsing: entries added before it stay in
                            // appList, and moreApps is left unchanged.
                            JSONArray jsonArray = jsonObject.getJSONArray("sample");
                        for( int j=0; j<jsonArray.length(); j++ ){
                            JSONObject singleJsonObject = jsonArray.getJSONObject(j);
                            AppItem appItem = new AppItem(singleJsonObject.getString("app_name"),singleJsonObject.getString("app_url"),singleJsonObject.getString("app_icon") );
                            // Appends without clearing; onCreate creates a fresh appList before
                            // the single fetch of each activity instance.
                            appList.add(appItem);
                        }
                            Log.e("msg", ""+appList.size());
                            if( appList.size() > 0 )
                            {
                                // keep only apps that are not installed yet
                                List<AppItem> notInstalledApps = new ArrayList<>() ;
                                // Only entries whose package is not among the installed non-system
                                // apps go into notInstalledApps. moreApps is then replaced with that
                                // list, while appList keeps every entry, installed or not.
                                excludedPackages = getInstalledPackageNames() ;
                                for( int j=0; j<appList.size(); j++ ){
                                    // The package name is the text after the first '=' and before
                                    // any second one. Example: "...details?id=com.a.b" gives
                                    // "com.a.b", while "x=com.a.b=y" gives "com.a.b". A URL with
                                    // no '=' has no element 1 and throws
                                    // ArrayIndexOutOfBoundsException, which the JSONException
                                    // catch does not handle.
                                    String packageName = appList.get(j).getApp_url().split("=")[1];
                                    if( !excludedPackages.contains(packageName) ){
                                        notInstalledApps.add( appList.get(j) );
                                    }
                                }
                                // Cleared and refilled in place rather than reassigned, so any
                                // code holding this same list object sees the filtered entries.
                                moreApps.clear();
                                moreApps.addAll( notInstalledApps );
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error, only a short toast appears; appList stays empty,
                // so the exit dialog later shows no app names, icons or clicks.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
        // A new queue is created for each call; onCreate calls this once per activity instance.
        RequestQueue requestQueue = Volley.newRequestQueue( this );
        requestQueue.add(stringRequest);
    }

    /**
     * Collects the package name of every installed package without FLAG_SYSTEM, in the order
     * PackageManager returns them, logging each one. Flags 0 asks for no extra package details.
     */
    private ArrayList<String> getInstalledPackageNames(){
        ArrayList<String> excludedPackages = new ArrayList<>() ;
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
        for( int j=0; j<packages.size(); j++ ){
            PackageInfo pack = packages.get(j);
            if( !isSystemApp( pack ) ){
                String packageName = pack.packageName ;
                Log.e("       PackageName   ", " info  "+packageName);
                excludedPackages.add(packageName);
            }
        }
        return excludedPackages; 
    }

    /**
     * Tells the first onResume, which follows onCreate's own post of bannerRunnable, apart from
     * later ones, so the runnable is not posted twice at startup.
     */
    private boolean resumed = false;
    /**
     * Builds a new Dialog from exit_screen on every call and sizes it by percentages of the
     * screen. Example at 1080x1920: main layout 1440 high and 972 wide; top row 192, image area
     * 960, exit row 288; close button 108 square; each icon 270 square.
     */
    private void showExitDialog(){
        // Picks one entry of wobbleAnimations at random. The one loaded
        // Animation is shared by all four icons.
        wobbleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), wobbleAnimations[random.nextInt(wobbleAnimations.length)]);
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.exit_screen);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        exitMainLayout = exitDialog.findViewById(R.id.exit_main_layout);
        exitMainLayout.getLayoutParams().height = (screenHeight*75)/100;
        exitMainLayout.getLayoutParams().width = screenWidth - (screenWidth/10);
        exitTopLayout = exitDialog.findViewById(R.id.exit_top_layout);
        exitTopLayout.getLayoutParams().height = (screenHeight*10)/100;
        exitImageLayout = exitDialog.findViewById(R.id.exit_image_layout);
        exitImageLayout.getLayoutParams().height = (screenHeight*50)/100;
        exitExitLayout = exitDialog.findViewById(R.id.exit_exit_layout);
        exitExitLayout.getLayoutParams().height = (screenHeight*15)/100;
        closeButton = exitDialog.findViewById(R.id.exit_close_button);
        closeButton.getLayoutParams().height = screenWidth/10;
        closeButton.getLayoutParams().width = screenWidth/10;
        firstImage = exitDialog.findViewById(R.id.frstImage);firstImage.getLayoutParams().width = screenWidth/4;firstImage.getLayoutParams().height = screenWidth/4;
        secondImage = exitDialog.findViewById(R.id.secndImage);secondImage.getLayoutParams().width = screenWidth/4;secondImage.getLayoutParams().height = screenWidth/4;
        thirdImage = exitDialog.findViewById(R.id.thirdImage);thirdImage.getLayoutParams().width = screenWidth/4;thirdImage.getLayoutParams().height = screenWidth/4;
        fourthImage = exitDialog.findViewById(R.id.fourImage);fourthImage.getLayoutParams().width = screenWidth/4;fourthImage.getLayoutParams().height = screenWidth/4;

        TextView  tView1 = exitDialog.findViewById(R.id.frstText);
        TextView tView2 = exitDialog.findViewById(R.id.secndText);
        TextView  tView3 = exitDialog.findViewById(R.id.thirdText);
        TextView  tView4 = exitDialog.findViewById(R.id.fourText);
        // Names and icons are filled only when appList has at least four entries, otherwise the
        // layout's defaults stay. This reads appList, which still includes installed apps, not the
        // filtered moreApps.
        if(appList != null && appList.size()>=4) {
            tView1.setText(appList.get(0).getApp_name());
            tView1.setSelected(true);
            tView2.setText(appList.get(1).getApp_name());
            tView2.setSelected(true);
            tView3.setText(appList.get(2).getApp_name());
            tView3.setSelected(true);
            tView4.setText(appList.get(3).getApp_name());
            tView4.setSelected(true);
        }
        // Glide shows load_icon while each icon loads and also if loading fails.
        if(appList != null && appList.size() >= 4) {
            Glide.with(getApplicationContext())
                    .load(appList.get(0).getApp_icon())
                    .placeholder(R.drawable.load_icon)
                    .error(R.drawable.load_icon)
                    .into(firstImage);
            Glide.with(getApplicationContext())
                    .load(appList.get(1).getApp_icon())
                    .placeholder(R.drawable.load_icon)
                    .error(R.drawable.load_icon)
                    .into(secondImage);
            Glide.with(getApplicationContext())
                    .load(appList.get(2).getApp_icon())
                    .placeholder(R.drawable.load_icon)
                    .error(R.drawable.load_icon)
                    .into(thirdImage);
            Glide.with(getApplicationContext())
                    .load(appList.get(3).getApp_icon())
                    .placeholder(R.drawable.load_icon)
                    .error(R.drawable.load_icon)
                    .into(fourthImage);
            // One Animation object runs on all four views, so they move in step.
            firstImage.startAnimation(wobbleAnimation);
            secondImage.startAnimation(wobbleAnimation);
            thirdImage.startAnimation(wobbleAnimation);
            fourthImage.startAnimation(wobbleAnimation);
        }
        // Clicks are wired only when online with four entries. Each listener repeats its own size
        // check at click time before opening that entry's app_url.
        if( isOnline && appList != null && appList.size() >= 4 ) {
            firstImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appList != null && appList.size() >= 1) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(0).getApp_url())));
                    }
                }
            });
            secondImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appList != null && appList.size() >= 2) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(1).getApp_url())));
                    }
                }
            });
            thirdImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appList != null && appList.size() >= 3) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(2).getApp_url())));
                    }
                }
            });
            fourthImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appList != null && appList.size() >= 4) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(3).getApp_url())));
                    }
                }
            });
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        // Dismissing before finish() closes the dialog window before the activity goes away, so no
        // window is left attached to a finished activity.
        exitButton = exitDialog.findViewById(R.id.exit_button);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                finish();
            }
        });
        // Back and outside touches are ignored, so only the close or exit buttons leave the
        // dialog.
        exitDialog.setCancelable(false);
        exitDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Both branches stop the banner runnable first. When online and the dialog is closed with
        // its close button, the runnable stays stopped until the next onResume posts it again.
        if(isOnline) {
            handler.removeCallbacks(bannerRunnable);
            showExitDialog();
        } else {
            handler.removeCallbacks(bannerRunnable);
            finish();
        }
    }

    /**
     * Four images; bannerRunnable bounds bannerIndex by this length, so it stays within 0 to 3.
     */
    int[] bannerImages = {
            R.drawable.banner01,
            R.drawable.banner02,
            R.drawable.banner03,
            R.drawable.banner04,
    };

    private int bannerIndex = 0;
    /**
     * Reassigned in onCreate, and every post and removal goes through whichever Handler the field
     * holds at that moment.
     */
    private Handler handler = new Handler() ;
    private CirclePageIndicator mIndicator;
    /**
     * Milliseconds between banner steps, both for the first post in onCreate and for each
     * self-repost.
     */
    private int slideDelay = 3000 ;
    private boolean reverseSlide = false;

    /**
     * Moves bannerIndex back and forth and re-posts itself after slideDelay, so it keeps running
     * until removeCallbacks. Trace with four images, starting at 0: it goes 1, 2, 3, and at 3
     * (length minus 1) reverseSlide turns true; then 2, 1, 0, where it turns false again; then 1,
     * and so on.
     */
    public final Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            if( !reverseSlide ) {
                bannerIndex++ ;
                Log.e("if", "" + bannerIndex);
                // Flipping at the last index, not past it, stops the index from reaching 4, which
                // has no image.
                if (bannerIndex >= bannerImages.length - 1) {
                    reverseSlide = true;
                }
            } else {
                bannerIndex-- ;
                Log.e("else", "" + bannerIndex);
                if (bannerIndex == 0) {
                    reverseSlide = false;
                }
            }
            handler.postDelayed(bannerRunnable, slideDelay);
        }
    };

    private ImageView startButton;
    private ImageView viewFilesButton;
    private ImageView rateUsImage;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_);

        networkChecker = new NetworkChecker( this );
        // Connectivity is sampled only here; leaving and returning to the activity does not
        // re-check it.
        isOnline = networkChecker.isConnectingToInternet();
        context = Home_Activity.this;
        deviceWidth = getResources().getDisplayMetrics().widthPixels;
        deviceHeight = getResources().getDisplayMetrics().heightPixels;
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        SpannableStringBuilder s = new SpannableStringBuilder(getResources().getString(R.string.app_name));
        getSupportActionBar().setTitle(s);

        RelativeLayout topLayout = findViewById(R.id.top_lay);
        // 16 dp of left and right padding, converted with the system density, and no vertical
        // padding.
        int topPadding = dpToPx(16);
        topLayout.setPadding(topPadding,0,topPadding,0);

        mIndicator = findViewById(R.id.indicator);

        // The first banner step runs after slideDelay; the first onResume then skips posting
        // because of the resumed flag.
        handler = new Handler();
        handler.postDelayed(bannerRunnable, slideDelay);

        startButton = findViewById(R.id.start);
        // Each of the three buttons is square at 20% of the width; for example, a width of 1080
        // gives 216 px.
        startButton.getLayoutParams().height = (deviceWidth*20)/100;
        startButton.getLayoutParams().width = (deviceWidth*20)/100;

        viewFilesButton = findViewById(R.id.viewfiles);
        viewFilesButton.getLayoutParams().height = (deviceWidth*20)/100;
        viewFilesButton.getLayoutParams().width = (deviceWidth*20)/100;


        rateUsImage = findViewById(R.id.rate_us);
        rateUsImage.getLayoutParams().height = (deviceWidth*20)/100;
        rateUsImage.getLayoutParams().width = (deviceWidth*20)/100;

       findViewById(R.id.start_lay).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
                startActivity(new Intent(Home_Activity.this, Frames_Activity.class));
           }
        });

        findViewById(R.id.viewfiles_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both READ and WRITE must already be granted to open the albums directly.
                // Otherwise both are requested together under storageRequestCode, and
                // onRequestPermissionsResult opens the albums or shows the settings dialog.
                if (ContextCompat.checkSelfPermission(Home_Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Home_Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(Home_Activity.this, Albums_Activity.class));
                } else {
                    Home_Activity.this.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                    Home_Activity.this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
                }
            }
        });

        findViewById(R.id.rate_us_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (Exception e) {
                        openUrl(Home_Activity.this, "https://play.google.com/store/apps/details?id=" + getPackageName());
                    }
                } else {
                    showNoInternetDialog();
                }
            }
        });

        // Only when online are the lists created, the ad loaded and the app list fetched. Offline,
        // appList stays null and moreApps keeps whatever the static field already held.
        if( isOnline ) {
            appList = new ArrayList<>();
            appList.clear();
            moreApps = new ArrayList<>();
            moreApps.clear();
            excludedPackages.clear();
            loadBannerAd();
            fetchAppList();
        }

    }

    @Override
    public void onDestroy()
    {
        // adView is only assigned on the online path and may be null if loading threw, so both
        // checks guard destroy.
        if (isOnline) { if (adView != null) { adView.destroy(); } }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Both menu items use the market-first, web-fallback pattern and return true to mark the
        // item as handled; other ids go to the superclass.
        if (id == R.id.more){
            if (isOnline) {
                try { Intent browse = new Intent(Intent.ACTION_VIEW);
                    browse.setData(Uri.parse("market://search?q=pub:Example+Studio"));
                    startActivity(browse);
                } catch (Exception e) { openUrl(this, "https://play.google.com/store/apps/developer?id=Example+Studio"); }
            } else { showNoInternetDialog(); }
            return true;
        } else if (id == R.id.like){
            if (isOnline) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (Exception e) { openUrl(Home_Activity.this, "https://play.google.com/store/apps/details?id=" + getPackageName()); }
            } else { showNoInternetDialog(); }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops banner stepping while the activity is not in front; onResume posts it again.
        handler.removeCallbacks(bannerRunnable);
        if (isOnline) {
            if (adView != null)
                adView.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == storageRequestCode) {
            // Index 0 is READ and index 1 is WRITE, matching the order passed to
            // requestPermissions. Any other result, including an empty one from an interrupted
            // request, leads to the settings dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Intent i = new Intent(this,Albums_Activity.class);
                startActivity(i);
            } else { showStoragePermissionDialog(); }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(resumed) {
            // A delay of 0 makes the first step run right after returning, then one every
            // slideDelay ms.
            handler.postDelayed(bannerRunnable,0);
        } else
            {
            resumed = true;
        }
        if (isOnline)
        {
            if (adView != null) { adView.resume(); }
        }
    }
}
