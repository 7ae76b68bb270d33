/*
 * Shows three accident screens as fragments under a TabHost whose own tab content is only blank
 * placeholders. onTabChanged detaches every tab fragment found by tag and then attaches or adds
 * the chosen one in realtabcontent. The my-accident and order tabs need a login: without one, the
 * tab falls back to add-accident and the login activity is started. onActivityResult switches tabs
 * after a login or a booking, and runs picked or camera images through TakePictureHelper cropping.
 * The cropped file path is broadcast as TAKE_PICTURE.
 */
package com.quavaza;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.quavaza.fragment.AccidentOrderFragment;
import com.quavaza.fragment.AddAccidentFragment;
import com.quavaza.fragment.MyAccidentFragment;
import com.quavaza.takepicture.TakePictureButton;
import com.quavaza.takepicture.TakePictureHelper;
import com.quavaza.utils.ELog;
import com.quavaza.utils.StringUtils;

import java.io.File;

/**
 * @desc 我的事故页,添加事故,以及接单页
 */
public class AccidentActivity extends BaseActivity implements View.OnClickListener,TabHost.OnTabChangeListener {
	/**
	 * Positions passed to setCurrentTab; they must match the order initTabSpec adds the tabs (0,
	 * 1, 2).
	 */
	public static final int MY_ACCIDENT = 0;
	public static final int ADD_ACCIDENT = 1;
	public static final int ACCIDENT_ORDER = 2;

	/**
	 * Each tag serves as both the TabHost tab id and the fragment tag, so onTabChanged can look up
	 * a tab's fragment from the id it receives.
	 */
	private static final String MY_ACCIDENT_TAG = "MY_ACCIDENT";
	private static final String ADD_ACCIDENT_TAG = "ADD_ACCIDENT";
	private static final String ACCIDENT_ORDER_TAG = "ACCIDENT_ORDER";

	/**
	 * Request code for the login screen, matched in onActivityResult.
	 */
	private static final int TO_LOGIN = 37;

	TabHost tabHost;
	View myAccidentTabIndicator;
	View addAccidentTabIndicator;
	View accidentOrderTabIndicator;
	TabWidget tabWidget;

	TabHost.TabSpec myAccidentTabSpec;
	TabHost.TabSpec addAccidentTabSpec;
	TabHost.TabSpec accidentOrderTabSpec;

	FragmentManager fragmentManager;
	
	MyAccidentFragment myAccidentFragment;
	AddAccidentFragment addAccidentFragment;
	AccidentOrderFragment accidentOrderFragment;
	ImageView accidentInfoBtn;
	LinearLayout bottom_layout;
	
	 TakePictureHelper takePictureHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_accident);
		setTopBarTitle(R.string.top_bar_my_accident);

		fragmentManager = getSupportFragmentManager();
		
		accidentInfoBtn = (ImageView) findViewById(R.id.accident_info_btn);
		accidentInfoBtn.setOnClickListener(this);
		
		initHomeBtn();
		initTabHost();
		// The change listener is registered only after the tabs exist, and TabHost has already
		// made tab 0 current. This switch is therefore what first fires onTabChanged and adds the
		// add-accident fragment.
		setCurrentTab(ADD_ACCIDENT);
		
		// Built after the tabs; it is used only by the picture dialog and the picture results
		// below.
		takePictureHelper = new TakePictureHelper(this);
	}

	public void initTabHost() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		
		// A TabHost found by id must be set up before any addTab call.
		tabHost.setup();
		
		initTabIndicator();
		initTabSpec();
		
		tabHost.setOnTabChangedListener(this);
	}

	/**
	 * 定制indicator图标
	 * */
	private void initTabIndicator() {
		// Each tab inflates its own indicator view, since a view can have only one parent. Passing
		// tabWidget with attach=false gives it the right layout params and leaves adding it to
		// TabHost.
		myAccidentTabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator_accident, tabWidget, false);
		ImageView myAccidentTabImage = (ImageView) myAccidentTabIndicator.findViewById(R.id.tab_indicator_btn);
		myAccidentTabImage.setImageResource(R.drawable.selector_my_accident);

		addAccidentTabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator_accident, tabWidget, false);
		ImageView addAccidentTabImage = (ImageView) addAccidentTabIndicator.findViewById(R.id.tab_indicator_btn);
		addAccidentTabImage.setImageResource(R.drawable.selector_add_accident);

		accidentOrderTabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator_accident, tabWidget, false);
		ImageView accidentOrderTabImage = (ImageView) accidentOrderTabIndicator.findViewById(R.id.tab_indicator_btn);
		accidentOrderTabImage.setImageResource(R.drawable.selector_accident_order);
	}

	public void initTabSpec() {
		// The placeholder view keeps the TabHost content blank; what the user sees is the fragment
		// put in realtabcontent.
		myAccidentTabSpec = tabHost.newTabSpec(MY_ACCIDENT_TAG).setIndicator(myAccidentTabIndicator).setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(myAccidentTabSpec);

		addAccidentTabSpec = tabHost.newTabSpec(ADD_ACCIDENT_TAG).setIndicator(addAccidentTabIndicator).setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(addAccidentTabSpec);

		accidentOrderTabSpec = tabHost.newTabSpec(ACCIDENT_ORDER_TAG).setIndicator(accidentOrderTabIndicator).setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(accidentOrderTabSpec);
	}

	/**
	 * @param tabId
	 *            当前显示的tab
	 * */
	@Override
	public void onTabChanged(String tabId) {
		// Every fragment is detached and only the chosen one re-attached, so one screen shows at a
		// time. Detached fragments stay in the manager and keep their state.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		// Fields are refreshed from the manager on each change; null means that tab's fragment has
		// not been added yet.
		myAccidentFragment = (MyAccidentFragment) fragmentManager.findFragmentByTag(MY_ACCIDENT_TAG);
		addAccidentFragment = (AddAccidentFragment) fragmentManager.findFragmentByTag(ADD_ACCIDENT_TAG);
		accidentOrderFragment = (AccidentOrderFragment) fragmentManager.findFragmentByTag(ACCIDENT_ORDER_TAG);

		if (myAccidentFragment != null) {
			fragmentTransaction.detach(myAccidentFragment);
		}
		if (addAccidentFragment != null) {
			fragmentTransaction.detach(addAccidentFragment);
		}
		if (accidentOrderFragment != null) {
			fragmentTransaction.detach(accidentOrderFragment);
		}

		if (tabId.equalsIgnoreCase(MY_ACCIDENT_TAG)) {
			// setCurrentTab re-enters onTabChanged for add-accident, which does the switching
			// itself. The return leaves this transaction uncommitted, so its detaches never apply.
			if(!QuavazaApplication.isLogin()){
				setCurrentTab(ADD_ACCIDENT);
				toLogin();
				return;
			}
			if (myAccidentFragment == null) {
				fragmentTransaction.add(R.id.realtabcontent, new MyAccidentFragment(), MY_ACCIDENT_TAG);
			} else {
				fragmentTransaction.attach(myAccidentFragment);
			}
			setTopBarTitle(R.string.top_bar_my_accident);
		} else if (tabId.equalsIgnoreCase(ADD_ACCIDENT_TAG)) {
			if (addAccidentFragment == null) {
				fragmentTransaction.add(R.id.realtabcontent, new AddAccidentFragment(), ADD_ACCIDENT_TAG);
			} else {
				fragmentTransaction.attach(addAccidentFragment);
			}
			setTopBarTitle(R.string.top_bar_add_accident);
		} else if (tabId.equalsIgnoreCase(ACCIDENT_ORDER_TAG)) {
			if(!QuavazaApplication.isLogin()){
				setCurrentTab(ADD_ACCIDENT);
				toLogin();
				return;
			}
			if (accidentOrderFragment == null) {
				fragmentTransaction.add(R.id.realtabcontent, new AccidentOrderFragment(), ACCIDENT_ORDER_TAG);
			} else {
				fragmentTransaction.attach(accidentOrderFragment);
			}
			setTopBarTitle(R.string.top_bar_accident_order);
		}

		// A result (login, an appointment) switches tabs before onResume, when the state is already saved.
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the info button is handled; it opens the accident guide.
		switch(id){
		case R.id.accident_info_btn:{
			Intent intent = new Intent(this,AccidentGuideActivity.class);
			startActivity(intent);
			break;
		}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode){
		// A successful booking moves to the order tab, whose login check still applies.
		case InsuranceDetailActivity.BIDDING_SUCCESS:
			if (resultCode == Activity.RESULT_OK) {
				ELog.d("预约保修成功,跳转到订单页面");
				setCurrentTab(ACCIDENT_ORDER);
			}
			break;
		case TO_LOGIN:
			if (resultCode == Activity.RESULT_OK) {
				// After a successful login the add-accident tab is re-selected, not the tab that
				// asked for the login.
				setCurrentTab(ADD_ACCIDENT);
			}
			break;
		// A gallery pick goes straight to cropping with the returned content URI.
		case TakePictureHelper.REQUEST_CODE_IMG_SELECTOR:
			if (resultCode == Activity.RESULT_OK && data != null) {
				takePictureHelper.startImageCropActivity(data.getData());
			}
			break;
		case TakePictureHelper.REQUEST_CODE_CAMERA:
			// 从拍照页面返回
			if (resultCode == Activity.RESULT_OK) {
				// The photo is found through the path the helper stored before starting the
				// camera. The result intent is only logged when null and is never read.
				Uri uri = null;
				if (data == null) {
					ELog.d("data intent is null!");
				}
				
				String path = takePictureHelper.getPicturePath();
				if (StringUtils.isNotEmpty(path)) {
					uri = Uri.fromFile(new File(path));
				}
				if (uri != null) {
					takePictureHelper.startImageCropActivity(uri);
				}
			}
			break;
		case TakePictureHelper.REQUEST_CODE_IMG_SELECTOR_KITKAT:{
			if (resultCode == Activity.RESULT_OK && data != null) {
				Uri originalUri = data.getData(); 
	            // Only the read and write grant bits from the result are kept. The persistable
	            // grant keeps access to the document after the picker's temporary grant ends.
	            final int takeFlags = data.getFlags() 
	                    & (Intent.FLAG_GRANT_READ_URI_PERMISSION 
	                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION); 

	            getContentResolver().takePersistableUriPermission(originalUri, takeFlags); 
	            
	            takePictureHelper.startImageCropActivity(originalUri);
			}
            break;
		}
		/**
		 * 从相册获取图片页面返回
		 * */
		case TakePictureHelper.REQUEST_CODE_IMAGE_CROP:
			// The crop result carries the image URI in the intent's action string; it is parsed
			// and resolved to a file path.
			if (resultCode == Activity.RESULT_OK) {
				String path = null;
				if(StringUtils.isNotEmpty(data.getAction()))
					path = takePictureHelper.getImagePathFromUri(Uri.parse(data.getAction()));
				
				if (StringUtils.isNotEmpty(path)) {
					ELog.d("图片路径:" + path);
					// The path reaches listeners by broadcast, so a receiver must register for the
					// TAKE_PICTURE action and read PICTURE_FILE_PATH.
					Intent intent = new Intent("TAKE_PICTURE");
					intent.putExtra("PICTURE_FILE_PATH", path);
					
					//发送自定义广播
					sendBroadcast(intent);
				}
			}
			break;
		}
	}
	
	/**
	 * Public entry that hands the button to the helper's chooser dialog; the chosen image comes
	 * back through onActivityResult.
	 */
	public void showTakePictureDialog(TakePictureButton takePictureButton) {
		takePictureHelper.showDialog(takePictureButton);
   }
	
	public void showAlertDialog(int messageId, DialogInterface.OnClickListener onClickListener) {
		// messageId is a string resource id; the dialog is shown under the tag "dialog".
		MyAlertDialogFragment myAlertDialogFragment = MyAlertDialogFragment.newInstance(messageId);
		myAlertDialogFragment.setPositiveButtonOnClickListener(onClickListener);
		myAlertDialogFragment.show(fragmentManager, "dialog");
   }
	
	public void showAlertDialog(int messageId) {
		// Default positive button just dismisses the dialog.
		showAlertDialog(messageId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
   }
	
	/**
    * @desc 自定义alert dialog
    * */
   public static class MyAlertDialogFragment extends DialogFragment{
   	/**
   	 * Only the message id goes into the arguments bundle; the listener is a plain field read when
   	 * the dialog is built.
   	 */
   	private DialogInterface.OnClickListener positiveButtonOnClickListener;
   	  	 
   	 public static MyAlertDialogFragment newInstance(int message) {
           MyAlertDialogFragment frag = new MyAlertDialogFragment();
           Bundle args = new Bundle();
           args.putInt("message", message);
           frag.setArguments(args);
           return frag;
       }

       @Override
       public Dialog onCreateDialog(Bundle savedInstanceState) {
           // Read as a resource id and passed to setMessage(int).
           int message = getArguments().getInt("message");

           return new AlertDialog.Builder(getActivity())
                   .setTitle("通知")
                   .setMessage(message)
                   .setPositiveButton("确定", positiveButtonOnClickListener).create();
       }
       
       public void setPositiveButtonOnClickListener(DialogInterface.OnClickListener positiveButtonOnClickListener){
       	this.positiveButtonOnClickListener = positiveButtonOnClickListener;
       }
   }
   
   public void setCurrentTab(int position){
	   // TabHost ignores a call for the tab already current; otherwise it fires onTabChanged.
	   tabHost.setCurrentTab(position);
   }
   
   @Override
   public void toLogin(){
		// Started for result under TO_LOGIN so the login outcome comes back to onActivityResult.
		Intent intent = new Intent(getSelf(), LoginActivity.class);
		startActivityForResult(intent, TO_LOGIN);
	}

	/**
	 * TabContentFactory的简单实现,不做气泡显示
	 * */
	public static class DummyTabContent implements TabHost.TabContentFactory {
		/**
		 * Used only to build the blank placeholder views.
		 */
		private Context mContext;

		public DummyTabContent(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			// Each tab gets a fresh empty view, since the visible content comes from fragments.
			return new View(mContext);
		}

	}
}
