/*
 * Builds the side navigation drawer for MainActivity and the custom action bar that goes with it.
 * The drawer header shows the selected child's name, age, photo and season badges. The drawer's
 * buttons map to numbered positions, and selectItem is the hub for them: it stores the position,
 * closes the drawer, notifies the host through NavigationDrawerCallbacks and restyles the action
 * bar with actionbarSetting. The host must call setUp after the view exists, because setUp creates
 * the action bar views and the drawer toggle; until then actionbarSetting does nothing and
 * onConfigurationChanged has no toggle. The fragment shares static flags on MainActivity (season
 * flags, childChanged, messageCount, newVisit) and shows a message badge when a "NewMessage"
 * broadcast arrives.
 */
package com.zalravan.ysl.parents;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.lh.common.BaseActivity;
import com.lh.common.Constants;
import com.lh.common.IntentData;
import com.lh.framework.DownloadBackgroundImageTask;
import com.lh.framework.Utility;
import com.lh.framework.imageloader.ImageLoader;
import com.zalravan.ysl.parents.fragment.BaseFragment;

import jni.struct.Customer;
import jni.struct.Delivery;
import jni.struct.Enums;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */

public class NavigationDrawerFragment extends BaseFragment {
	
    /**
     * Bundle key that carries mCurrentSelectedPosition across recreation; written in
     * onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    /**
     * Preference key read in onCreate with default true, so a missing preference counts as learned
     * and setUp does not auto-open the drawer.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * Host activity, cast in onAttach and cleared in onDetach; selectItem skips the callback while
     * it is null.
     */
    private NavigationDrawerCallbacks mCallbacks;

    private ActionBarDrawerToggle mDrawerToggle;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;

    /**
     * Positions used here: 0 home, 1 to 4 the four menu buttons, 5 child selection, 6 settings;
     * actionbarSetting has no case for 6, so choosing it leaves the bar as it was.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * Set when state is restored; it suppresses the first-run auto-open in setUp.
     */
    private boolean mFromSavedInstanceState;
    private boolean mUserLearnedDrawer;
    
    /**
     * Root of the inflated drawer layout; ChildSetting looks up the header views inside it, so it
     * must be assigned before ChildSetting runs.
     */
    RelativeLayout rel;
    Context packageContext;
    ImageLoader imgLoader;
    
    ImageView imgProfile;
    TextView txtName;
    TextView txtAge;
    
    /**
     * Holds a dialog only while YooniemomDialogView builds and shows it; it is reset to null right
     * after show, so every call creates a new dialog.
     */
    YooniemomDialog dialog;	
    Button btnChildSet;
    Button menu1;
    Button menu2;
    Button menu3;
    Button menu4;
    Button menuBottom1;
    Button menuBottom2;
    /**
     * Host cast to MainActivity in onCreateView; supplies strings, sharePortfolio, inData and the
     * side-menu flag.
     */
    private MainActivity base;
    
    /*추가 메뉴 버튼*/
    RelativeLayout layoutNotice;
    /**
     * Action bar button groups assigned in setUp; actionbarSetting shows or hides them per
     * position.
     */
    RelativeLayout layoutMessage;
    RelativeLayout layoutPortfol;
    RelativeLayout layoutBlank;
    RelativeLayout layoutSetting;
    TextView txtTitle;
    TextView txtMenuSettup;
    Button btnPortWrite;
    ToggleButton toggleButton;
    
    /**
     * Message badge views inside the custom action bar; they stay null until setUp inflates that
     * bar.
     */
    ImageView imgMessageCount;
	TextView txtMessageCount;
	
	ImageView new1;
	ImageView new2;
	ImageView new3;
	ImageView new4;
    
	/*메시지 수신 리시버*/
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "NewMessage" broadcast marks the badge with "N" without counting; this assumes
			// setUp has already assigned the badge views.
			imgMessageCount.setVisibility( View.VISIBLE );
			txtMessageCount.setVisibility( View.VISIBLE );
			txtMessageCount.setText( "N" );
		}
	};
	
	/**
	 * One listener serves the drawer buttons, the share dialog and the logout dialog, so its
	 * switch handles ids from several layouts.
	 */
	Listener mListener = new Listener();

	/**
	 * Shows the "N" badge when MainActivity has a positive message count or the newVisit flag, and
	 * hides it otherwise; the flags are static and can be changed elsewhere, so they are re-read
	 * on each call.
	 */
	void messageCount() {
		if( MainActivity.messageCount > 0 || MainActivity.newVisit ) {
			imgMessageCount.setVisibility( View.VISIBLE );
			txtMessageCount.setVisibility( View.VISIBLE );
			txtMessageCount.setText( "N" );
		} else {
			imgMessageCount.setVisibility( View.INVISIBLE );
			txtMessageCount.setVisibility( View.INVISIBLE );
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the badge from the static flags each time the fragment comes back to the
		// front.
		messageCount();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageContext = getActivity();
		
		// Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, true);

        // onAttach runs before onCreate, so the selectItem call below already reaches the host;
        // actionbarSetting does nothing yet because setUp has not created the bar views.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

        // Select either the default item (0) or the last selected item.
        selectItem(mCurrentSelectedPosition);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The options menu is enabled, but onOptionsItemSelected returns false, so this fragment
		// handles no items.
		super.onActivityCreated(savedInstanceState);

		// Indicate that this fragment would like to influence the set of actions in the action bar.
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		base = ((MainActivity)getActivity());
		
		// Inflated with attachToRoot false; the fragment manager adds the returned view to the
		// container.
		rel = (RelativeLayout) inflater.inflate(R.layout.fragment_navigation_drawer_layout2, container, false);
		
		btnChildSet = (Button) rel.findViewById(R.id.btnChildSet);
		btnChildSet.setOnClickListener(mListener);
		menu1 = (Button) rel.findViewById(R.id.imgMenuActivityResult);
		menu2 = (Button) rel.findViewById(R.id.imgMenuPortfolio);
		menu3 = (Button) rel.findViewById(R.id.imgMenuProgressCheck);
		menu4 = (Button) rel.findViewById(R.id.imgMenuFuction);
		menuBottom1 = (Button) rel.findViewById(R.id.btnFooterSNS);
		menuBottom2 = (Button) rel.findViewById(R.id.btnFooterPortfolio);
		
		new1 = (ImageView) rel.findViewById(R.id.imgMenuActivityResultNew);
		new2 = (ImageView) rel.findViewById(R.id.imgMenuPortfolioNew);
		new3 = (ImageView) rel.findViewById(R.id.imgMenuProgressCheckNew);
		new4 = (ImageView) rel.findViewById(R.id.imgMenuFuctionNew);
		
		// Must run after rel is inflated, because ChildSetting finds its views through rel.
		ChildSetting();
		
	    menu1.setOnClickListener(mListener);
	    menu2.setOnClickListener(mListener);
	    menu3.setOnClickListener(mListener);
	    menu4.setOnClickListener(mListener);
	    menuBottom1.setOnClickListener(mListener);
	    menuBottom2.setOnClickListener(mListener);
		Button btnLogout = (Button) rel.findViewById(R.id.btnLogout);
		btnLogout.setOnClickListener(mListener);
		
	    
		return rel;
	}
	
	/**
	 * Fills the header for the child from JNI_ChildSelect. The photo downloads in the background
	 * when a URL exists, and a default thumbnail is used otherwise. Both season images start in
	 * their off state, and each delivery can switch one on and set its static flag. At the end
	 * childChanged is cleared, so actionbarSetting(0) will not redo this work until the activity
	 * sets the flag again.
	 */
	public void ChildSetting() {
		Customer child = JNI_ChildSelect();
		// An account without an active child keeps the empty header.
		if ( child == null ) return;
		TextView txtName = (TextView) rel.findViewById(R.id.txtName);
		txtName.setText( child.name );
		TextView txtAge = (TextView) rel.findViewById(R.id.txtAge);
		// Appends the Korean age suffix to the numeric age.
		txtAge.setText( child.age + "세" );
		imgProfile = (ImageView) rel.findViewById(R.id.imgProfileChild);
		
		if( !TextUtils.isEmpty(child.profile_url) ) {
			DownloadBackgroundImageTask dbit = new DownloadBackgroundImageTask(imgProfile, false);
			dbit.execute(child.profile_url);
		} else {
			imgProfile.setBackgroundResource( R.drawable.menu_child_thumbnail01_bg );
		}
		
		((ImageView)rel.findViewById(R.id.imgMenuSeason1)).setImageResource(R.drawable.menu_info_season1_02);
		((ImageView)rel.findViewById(R.id.imgMenuSeason2)).setImageResource(R.drawable.menu_info_season2_02);
		
		Log.e("test", "1. childSetting " + MainActivity.isSeason1Customer + ", " + MainActivity.isSeason2Customer);
		// The flags are reset before scanning, so a child with no deliveries ends with both false
		// and does not keep the previous child's values.
		MainActivity.isSeason1Customer = false;
		MainActivity.isSeason2Customer = false;
		Log.e("test", "2. childSetting " + MainActivity.isSeason1Customer + ", " + MainActivity.isSeason2Customer);
		
		// Only product_no "1" and "2" are checked. Example: deliveries "1" and "3" set
		// isSeason1Customer true and leave isSeason2Customer false, and "3" changes nothing.
		for( Delivery res : getDeliveryList(child.customer_no) ) {
			if( res.product_no.equals("1") ) {
				MainActivity.isSeason1Customer = true;
				((ImageView)rel.findViewById(R.id.imgMenuSeason1)).setImageResource(R.drawable.menu_info_season1_01);
			} else if( res.product_no.equals("2") ) {
				MainActivity.isSeason2Customer = true;
				((ImageView)rel.findViewById(R.id.imgMenuSeason2)).setImageResource(R.drawable.menu_info_season2_01);
			}
		}
		
		Log.e("test", "3. childSetting " + MainActivity.isSeason1Customer + ", " + MainActivity.isSeason2Customer);
		
		// Consumed by actionbarSetting(0), which calls ChildSetting again only while this flag is
		// true.
		MainActivity.childChanged = false;
	}

	/**
	 * Maps a share-dialog button id to a ShareApp; ids outside the four cases keep the kakao
	 * default. The shared text is the url_experience string plus a newline.
	 */
	void share(int id) {
		Enums.ShareApp shareApp = Enums.ShareApp.kakao;
		
		switch (id) {
		case R.id.kakao:
			shareApp = Enums.ShareApp.kakao; break;
		case R.id.kakaostory:
			shareApp = Enums.ShareApp.kakaostroy; break;
		case R.id.facebook:
			shareApp = Enums.ShareApp.facebook; break;
		case R.id.twitter:
			shareApp = Enums.ShareApp.twitter; break;
		}
		
		String content = base.getString(R.string.url_experience);
		content = content + "\n";
		base.sharePortfolio(shareApp, Enums.ShareTypeName.app, content);
	}
	
	class Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			boolean goMenu = true;
			// Every click first passes a network gate. When offline, an OK dialog is shown. When
			// not on Wi-Fi and USE_3GLTE is still false, a dialog asks whether to allow mobile
			// data. In both cases the click is dropped and the user must tap again.
			int networkState = Utility.checkNetwork(getActivity());
			
			if( networkState == Utility.CONNECTED_NOT ) {
				goMenu = false;
				YooniemomDialogView(getActivity(), cancelListener, "오프라인 상태입니다.\n네트워크 연결 후에 다시 시도해 주세요.", R.layout.view_custom_popup_button_ok);
			} else if( !myPref.getValue("USE_3GLTE", false) && networkState != Utility.CONNECTED_WIFI ) {
				goMenu = false;
				YooniemomDialogView(getActivity(), cancelListener, "WIFI연결이 확인되지 않았습니다. 3G/LTE로 연결을 허용하시겠습니까?", R.layout.view_custom_popup_portfolio_picture_delete);
			}
			
			if( goMenu ) {
		        switch (v.getId()) {
		        // btnOK comes from the logout confirmation built with mListener. Auto-login is
		        // cleared before LoginActivity starts, and the current activity is finished.
		        case R.id.btnOK:
		        	myPref.put("AUTO_LOGIN", false);
		    		Intent intent = new Intent( getActivity(), LoginActivity.class );
		    		startActivity(intent);
		    		getActivity().finish();
		            break;
		        case R.id.btnFooterSNS:
		        	// The share dialog is given mListener, so its kakao, kakaostory, facebook and
		        	// twitter buttons come back to the cases below.
		        	YooniemomDialogView(getActivity(), mListener, "", R.layout.view_custom_popup_share_sns);
		            break;
		        case R.id.btnFooterPortfolio:
		        	
		        	Intent mystoryIntent = new Intent();
		        	mystoryIntent.setAction(Intent.ACTION_VIEW);
		        	mystoryIntent.setType("text/plain");
		        	// The dev or production story URL is chosen by BaseActivity.isDevVersion and
		        	// opened with an ACTION_VIEW intent.
		        	String mystoryUrl = BaseActivity.isDevVersion() ? base.getString(R.string.url_mystory_dev) : base.getString(R.string.url_mystory);
		        	
		        	mystoryIntent.setData(Uri.parse(mystoryUrl));
		        	startActivity(mystoryIntent);
		            break;
		        case R.id.btnLogout:
		        	// viewID 0 makes YooniemomDialogView use the constructor without a layout id.
		        	YooniemomDialogView(getActivity(), mListener, "로그아웃 하시겠습니까?", 0);
		            break;
		        case R.id.btnChildSet:
		        	// Position 5 is the child-selection screen; actionbarSetting titles it and
		        	// shows the setup label.
		        	selectItem(5);
		        	break;
		            
		        case R.id.imgMenuActivityResult:
		        	selectItem(1);
		        	break;
		            
		        case R.id.imgMenuPortfolio:
		        	selectItem(2);
		        	break;
		            
		        case R.id.imgMenuProgressCheck:
		        	selectItem(3);
		        	break;
		            
		        case R.id.imgMenuFuction:
		        	selectItem(4);
		        	break;
		        	
		        case R.id.kakao:
		        case R.id.kakaostory:
		        case R.id.facebook:
		        case R.id.twitter:
		        	share(v.getId());
		        	break;
		        }
			}

	    }
	}
	
	CancelListener cancelListener = new CancelListener();
	/**
	 * Handles the offline and mobile-data dialogs. Confirming stores USE_3GLTE true, so later
	 * clicks pass the network gate on mobile data.
	 */
	class CancelListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btnOK:
				myPref.put("USE_3GLTE", true);
				YooniemomDialogView(getActivity(), cancelListener, "3G/LTE연결이 설정되었습니다.", R.layout.view_custom_popup_button_ok);
				break;
			}
		}
	}
	
    /**
     * A viewID of 0 picks the dialog constructor without a layout; any other value is passed on as
     * the layout. Both callbacks of the create-complete listener are empty.
     */
    public void YooniemomDialogView(Context context, View.OnClickListener okListener, String popupMessage, int viewID) {
    	if (dialog == null) {
	    	if( viewID == 0 ) {
				dialog = new YooniemomDialog(context, okListener, popupMessage);
			} else {
				dialog = new YooniemomDialog(context, okListener, popupMessage, viewID);
			}
			dialog.setOnCreateCompleteListener(new YooniemomDialog.YooniemomDialogInterface() {
				
				@Override
				public void onDismiss() {
				}
				
				@Override
				public void onCreateComplete() {
				}
			});
			dialog.show();
			
			dialog = null;
    	}
	}
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast comes first, so a host that does not implement the callbacks fails before
            // the receiver is registered; the exception is rethrown with a clearer message.
            mCallbacks = (NavigationDrawerCallbacks) activity;
            getActivity().registerReceiver(mHandleMessageReceiver,
					new IntentFilter("NewMessage"));
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
    	// Unregistering runs before super.onDetach while getActivity is still available. Any
    	// exception, such as a receiver that was never registered, is logged and not rethrown.
    	try { getActivity().unregisterReceiver(mHandleMessageReceiver); } catch (Exception e) { e.printStackTrace(); }
        mCallbacks = null;
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate, which also sets mFromSavedInstanceState.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // mDrawerToggle exists only after setUp, so this override depends on the host having
        // called it.
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every menu item to the activity or other fragments.
        return false;
    }
    
    /**
     * Uses the platform ActionBar of the host activity, which setUp replaces with a custom view.
     */
    private ActionBar getActionBar() {
        return getActivity().getActionBar();
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }
    
    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The drawer is opened and closed by this container view, looked up in the activity's
        // layout.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // ActionBarDrawerToggle ties together the the proper interactions between the navigation drawer and the action bar app icon.
        
        ActionBar actionBar = getActionBar();
        // The default home, logo and title elements are hidden so that only the custom view below
        // shows.
        actionBar.setDisplayHomeAsUpEnabled(false); //액션바 왼쪽 화살표 감추기
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without a parent; setCustomView attaches it to the action bar later.
        View mCustomView = inflater.inflate(R.layout.custom_actionbar, null);
        
        txtMenuSettup = (TextView) mCustomView.findViewById(R.id.txtMenuSetup);
        txtTitle = (TextView) mCustomView.findViewById(R.id.txtTitle);
        layoutNotice = (RelativeLayout) mCustomView.findViewById(R.id.relativeLayoutNoticeBtn);
        layoutMessage = (RelativeLayout) mCustomView.findViewById(R.id.relativeLayoutMessageBtn);
        
        imgMessageCount = (ImageView)mCustomView.findViewById(R.id.imgMessageCount);
        txtMessageCount = (TextView)mCustomView.findViewById(R.id.txtMessageCount);
        // Called as soon as the badge views exist, so the initial badge reflects the current
        // flags.
        messageCount();
        
        layoutPortfol = (RelativeLayout) mCustomView.findViewById(R.id.relativeLayoutPortfolio);
        layoutBlank = (RelativeLayout) mCustomView.findViewById(R.id.relativeLayoutBlank);
        layoutSetting = (RelativeLayout) mCustomView.findViewById(R.id.relativeLayoutSetting);
        btnPortWrite = (Button) mCustomView.findViewById(R.id.btnPortWrite);
        btnPortWrite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent( getActivity(), PortfolioCreateActivity.class );
				// Sets viewType on the shared base.inData before serializing it to JSON, so the
				// change remains on the host's object after this screen starts.
				base.inData.viewType = Constants.TYPE_PORTFOLIO_MAKE;
				intent.putExtra(Constants.intentTitle, new Gson().toJson( base.inData, IntentData.class) );
				startActivity(intent);
			}
		});
        
        layoutMessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent( getActivity(), MessageActivity.class );
				startActivity(intent);
			}
		});
        
        layoutNotice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent( getActivity(), NoticeActivity.class );
				startActivity(intent);
			}
		});
        
        layoutPortfol.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent( getActivity(), PortfolioCreateActivity.class );
				// Same path as btnPortWrite: the shared inData is marked TYPE_PORTFOLIO_MAKE and
				// passed as JSON.
				base.inData.viewType = Constants.TYPE_PORTFOLIO_MAKE;
				intent.putExtra(Constants.intentTitle, new Gson().toJson( base.inData, IntentData.class) );
				startActivity(intent);
			}
		});
        layoutSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Position 6 reaches the host, but actionbarSetting has no matching case, so the
				// bar keeps its previous layout.
				selectItem(6);
			}
		});
        
        // The toggle closes an open drawer. Otherwise it first returns toward home: with
        // back-stack entries it pops one, and with none it calls selectItem(0). Example: drawer
        // closed at position 3 with an empty back stack selects 0, which restyles the bar as home.
        // The drawer then opens only when base.isSideMenuShow_toggleButton_imageButton is true;
        // otherwise the button shows the back icon and is unchecked.
        toggleButton = (ToggleButton) mCustomView.findViewById(R.id.imageButton);
		toggleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//##-t 현재 화면이 첫번째 페이지가 아니면, first page 로 이동
				if (isDrawerOpen()) {
					mDrawerLayout.closeDrawer(mFragmentContainerView);
				} else {
					if(mCurrentSelectedPosition != 0) {
						// Uses the platform FragmentManager of the activity, not a support-library
						// manager.
						if(getActivity().getFragmentManager().getBackStackEntryCount()>0){
							getActivity().getFragmentManager().popBackStack();
						}else{
							selectItem(0);
						}
					}
					if (base.isSideMenuShow_toggleButton_imageButton) {
						mDrawerLayout.openDrawer(mFragmentContainerView);
					}else{
						toggleButton.setBackgroundResource(R.drawable.menu_btn_back);
						toggleButton.setChecked(false);
					}
				}
			}
		});
		actionBar.setCustomView(mCustomView);
		actionBar.setDisplayShowCustomEnabled(true);
        
        // The subclass keeps toggleButton's checked state in step with the drawer.
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                mDrawerLayout,                    /* DrawerLayout object */
                R.drawable.ic_drawer,             /* nav drawer image to replace 'Up' caret */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer callbacks can arrive after the fragment is detached; isAdded guards the
                // toggleButton and preference access.
                if (!isAdded()) {
                    return;
                }
                toggleButton.setChecked(false);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }
                toggleButton.setChecked(true);
                
                // Only the first manual opening writes the preference; apply saves it in the
                // background.
                if (!mUserLearnedDrawer) {
                    // The user manually opened the drawer; store this flag to prevent auto-showing
                    // the navigation drawer automatically in the future.
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }
            }
        };

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer,
        // per the navigation drawer design guidelines.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            // Requires both a stored false preference and a fresh start, given the true default
            // read in onCreate.
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
        	
            @Override
            public void run() {
                // syncState is posted so that it runs after the drawer layout has restored its
                // open or closed state.
                mDrawerToggle.syncState();
            }
        });

        // Registering the toggle as listener is what makes the overridden open and close callbacks
        // fire.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }
    
    /**
     * Order of steps: record the position, close the drawer, notify the host, then restyle the
     * bar. Each step checks its own dependency for null, so a call before setUp or after onDetach
     * only skips those steps.
     */
    private void selectItem(int position) {
        mCurrentSelectedPosition = position;
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
        actionbarSetting(position);
    }
    
    /**
     * Does nothing until setUp has assigned txtTitle. The toggle uses menu_btn on positions 0 and
     * 2 and menu_btn_back on 1, 3, 4 and 5; other positions leave every view unchanged.
     */
    void actionbarSetting( int position ) {
    	if( txtTitle != null ) {
	    	switch (position) {
	    	case 0:
	    		txtMenuSettup.setVisibility( View.INVISIBLE );
	    		toggleButton.setBackgroundResource(R.drawable.menu_btn);
	    		txtTitle.setText( R.string.title_default );
	    		layoutNotice.setVisibility(View.VISIBLE);
	    		layoutMessage.setVisibility(View.VISIBLE);
	    		layoutPortfol.setVisibility(View.GONE);
	    		layoutBlank.setVisibility(View.GONE);
	    		layoutSetting.setVisibility(View.GONE);
	    		// On home, the header and badge are refreshed only when the activity has flagged a
	    		// child change; ChildSetting clears that flag.
	    		if( MainActivity.childChanged ) {
	    			ChildSetting();
	    			messageCount();
	    		}
	    		break;
	    	case 1:
	    		txtMenuSettup.setVisibility( View.INVISIBLE );
	    		toggleButton.setBackgroundResource(R.drawable.menu_btn_back);
	    		txtTitle.setText( R.string.title_activity_result );
	    		layoutNotice.setVisibility(View.GONE);
	    		layoutMessage.setVisibility(View.GONE);
	    		layoutPortfol.setVisibility(View.GONE);
	    		layoutBlank.setVisibility(View.VISIBLE);
	    		layoutSetting.setVisibility(View.GONE);
	    		break;
	    	case 2:
	    		txtMenuSettup.setVisibility( View.INVISIBLE );
	    		toggleButton.setBackgroundResource(R.drawable.menu_btn);
	    		txtTitle.setText( R.string.title_portfolio );
	    		layoutNotice.setVisibility(View.GONE);
	    		layoutMessage.setVisibility(View.GONE);
	    		layoutPortfol.setVisibility(View.VISIBLE);
	    		layoutBlank.setVisibility(View.GONE);
	    		layoutSetting.setVisibility(View.GONE);
	    		break;
	    	case 3:
	    		txtMenuSettup.setVisibility( View.INVISIBLE );
				toggleButton.setBackgroundResource(R.drawable.menu_btn_back);
				txtTitle.setText( R.string.title_lesson_progress );
	    		layoutNotice.setVisibility(View.GONE);
	    		layoutMessage.setVisibility(View.GONE);
	    		layoutPortfol.setVisibility(View.GONE);
	    		layoutBlank.setVisibility(View.VISIBLE);
	    		layoutSetting.setVisibility(View.GONE);
	    		break;
	    	case 4:
	    		txtMenuSettup.setVisibility( View.INVISIBLE );
	    		toggleButton.setBackgroundResource(R.drawable.menu_btn_back);
	    		txtTitle.setText( R.string.title_function );
	    		layoutNotice.setVisibility(View.GONE);
	    		layoutMessage.setVisibility(View.GONE);
	    		layoutPortfol.setVisibility(View.GONE);
	    		layoutBlank.setVisibility(View.GONE);
	    		layoutSetting.setVisibility(View.VISIBLE);
	    		break;
	    	case 5:
	    		txtMenuSettup.setVisibility( View.VISIBLE );
	    		toggleButton.setBackgroundResource(R.drawable.menu_btn_back);
	    		// The child-selection title is a fixed Korean string, not a string resource.
	    		txtTitle.setText( "아이 선택" );
	    		layoutNotice.setVisibility(View.GONE);
	    		layoutMessage.setVisibility(View.GONE);
	    		layoutPortfol.setVisibility(View.GONE);
	    		layoutBlank.setVisibility(View.VISIBLE);
	    		layoutSetting.setVisibility(View.GONE);
	    		break;
	    	}
    	}
    }

    /**
     * 엑션바에 현재 드로어가 열려 있는지 구분
     */    
    public boolean isDrawerOpen() {
        // Returns false before setUp, because mDrawerLayout is still null.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }
    
}
