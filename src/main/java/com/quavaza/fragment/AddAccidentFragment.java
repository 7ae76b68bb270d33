/*
 * Collects an accident claim and sends it to "/App/insert_insurance": an insurer, a car brand, a
 * loss amount, a licence photo and up to four car photos. Brand and insurer come back from chooser
 * activities through onActivityResult. Photos arrive through a "TAKE_PICTURE" broadcast that fills
 * whichever TakePictureButton was last clicked, so currentClickedButton must be set before the
 * picture dialog opens. Submitting runs the checks in order, then an AsyncTask posts the fields
 * and images off the UI thread. On success it clears the form and switches the hosting activity to
 * its MY_ACCIDENT tab.
 */
package com.quavaza.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavaza.AccidentActivity;
import com.quavaza.ChooseBrandActivity;
import com.quavaza.ChooseInsuranceActivity;
import com.quavaza.R;
import com.quavaza.QuavazaApplication;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.AccidentBrand;
import com.quavaza.model.AccidentInsurance;
import com.quavaza.takepicture.TakePictureButton;
import com.quavaza.takepicture.ViewPictureActivity;
import com.quavaza.upload.Image;
import com.quavaza.upload.UploadImage;
import com.quavaza.utils.ELog;
import com.quavaza.utils.ResourceReader;
import com.quavaza.utils.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddAccidentFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * the two chooser results apart.
	 */
	private static final int GET_BRAND = 4;
	private static final int GET_INSURANCE = 5;
	AccidentActivity mActivity;
	TakePictureButton accidentAddPicBtn1,accidentAddPicBtn2,accidentAddPicBtn3,accidentAddPicBtn4,addLicensePicBtn;
	ImageButton licenseDemoBtn;
	TextView accidentAddBtn,accidentCompanyText,accidentBrandText;
	EditText accidentMoneyText;
	APIRequest request;
	TakePictureButton currentClickedButton;
	/**
	 * Holds only the four car-photo buttons; the licence button is checked and cleared separately.
	 */
	List<TakePictureButton> takePictureButtonList = new ArrayList<TakePictureButton>();
	/**
	 * These start as fresh instances and are replaced by the objects the chooser activities
	 * return.
	 */
	AccidentBrand accidentBrand = new AccidentBrand();
	AccidentInsurance accidentInsurance = new AccidentInsurance();
	View accidentBrandLayout,accidentCompanyLayout,accident_money_layout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_accident, container, false);
		mActivity = (AccidentActivity) getActivity();
		
		accidentAddPicBtn1 = (TakePictureButton) view.findViewById(R.id.accident_add_pic_btn1);
		accidentAddPicBtn2 = (TakePictureButton) view.findViewById(R.id.accident_add_pic_btn2);
		accidentAddPicBtn3 = (TakePictureButton) view.findViewById(R.id.accident_add_pic_btn3);
		accidentAddPicBtn4 = (TakePictureButton) view.findViewById(R.id.accident_add_pic_btn4);
		takePictureButtonList.add(accidentAddPicBtn1);
		takePictureButtonList.add(accidentAddPicBtn2);
		takePictureButtonList.add(accidentAddPicBtn3);
		takePictureButtonList.add(accidentAddPicBtn4);
		addLicensePicBtn = (TakePictureButton) view.findViewById(R.id.add_license_pic_btn);
		licenseDemoBtn = (ImageButton) view.findViewById(R.id.accident_license_demo_btn);
		accidentAddBtn = (TextView) view.findViewById(R.id.accident_add_btn);
		accidentBrandText = (TextView) view.findViewById(R.id.accident_brand_text);
		accidentMoneyText = (EditText) view.findViewById(R.id.accident_money_text);
		accidentCompanyText = (TextView) view.findViewById(R.id.accident_company_text);
		accidentBrandLayout = view.findViewById(R.id.accident_brand_layout);
		accidentCompanyLayout = view.findViewById(R.id.accident_company_layout);
		accident_money_layout = view.findViewById(R.id.accident_money_layout);
		
		accidentAddPicBtn1.setOnClickListener(this);
		accidentAddPicBtn2.setOnClickListener(this);
		accidentAddPicBtn3.setOnClickListener(this);
		accidentAddPicBtn4.setOnClickListener(this);
		addLicensePicBtn.setOnClickListener(this);
		licenseDemoBtn.setOnClickListener(this);
		accidentAddBtn.setOnClickListener(this);
		accidentBrandLayout.setOnClickListener(this);
		accidentCompanyLayout.setOnClickListener(this);
		accidentMoneyText.setOnClickListener(this);
		// From API 33, receivers registered at runtime must declare whether they are exported;
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(takePictureReceiver, new IntentFilter("TAKE_PICTURE"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(takePictureReceiver, new IntentFilter("TAKE_PICTURE"));
		}
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView, so each created view has its receiver
		// removed when that view is destroyed.
		mActivity.unregisterReceiver(takePictureReceiver);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.accident_add_pic_btn1:
			if(!QuavazaApplication.isLogin()){
				mActivity.toLogin();
			}else{
				// Recorded before the dialog so the broadcast receiver knows which button receives
				// the captured picture.
				currentClickedButton = accidentAddPicBtn1;
				mActivity.showTakePictureDialog(accidentAddPicBtn1);
			}
			break;
		case R.id.accident_add_pic_btn2:
			if(!QuavazaApplication.isLogin()){
				mActivity.toLogin();
			}else{
				currentClickedButton = accidentAddPicBtn2;
				mActivity.showTakePictureDialog(accidentAddPicBtn2);
			}
			break;
		case R.id.accident_add_pic_btn3:
			if(!QuavazaApplication.isLogin()){
				mActivity.toLogin();
			}else{
				currentClickedButton = accidentAddPicBtn3;
				mActivity.showTakePictureDialog(accidentAddPicBtn3);
			}
			break;
		case R.id.accident_add_pic_btn4:
			if(!QuavazaApplication.isLogin()){
				mActivity.toLogin();
			}else{
				currentClickedButton = accidentAddPicBtn4;
				mActivity.showTakePictureDialog(accidentAddPicBtn4);
			}
			break;
		case R.id.accident_brand_layout:
			if(!QuavazaApplication.isLogin()){
				mActivity.toLogin();
			}else{
				Intent brandIntent = new Intent(getActivity(),ChooseBrandActivity.class);
				startActivityForResult(brandIntent, GET_BRAND);
			}
			break;
		// For a logged-in user a tap here does nothing extra and the field is edited normally;
		// otherwise it redirects to login.
		case R.id.accident_money_text:
			if(!QuavazaApplication.isLogin()){
				mActivity.toLogin();
			}
			break;
		case R.id.accident_company_layout:
			if(!QuavazaApplication.isLogin()){
				mActivity.toLogin();
			}else{
				Intent insuranceIntent = new Intent(getActivity(),ChooseInsuranceActivity.class);
				startActivityForResult(insuranceIntent, GET_INSURANCE);
			}
			break;
		case R.id.add_license_pic_btn:
			if(!QuavazaApplication.isLogin()){
				mActivity.toLogin();
			}else{
				currentClickedButton = addLicensePicBtn;
				mActivity.showTakePictureDialog(currentClickedButton);
			}
			break;
		// Opens the sample picture without any login check.
		case R.id.accident_license_demo_btn:
			Intent intent = new Intent(getActivity(),ViewPictureActivity.class);
			intent.putExtra("PICTURE_TITLE", "示意图");
			startActivity(intent);
			break;
		case R.id.accident_add_btn:
			// The checks run in this order: insurer, brand, non-empty amount, digits-only amount,
			// licence photo, at least one car photo. The first failure shows its alert and stops.
			// Example: with insurer and brand chosen and an amount of "12.5", isNumeric stops at
			// '.', so please_money_must_be_number is shown.
			if(StringUtils.isEmpty(accidentCompanyText.getText().toString())){
				mActivity.showAlertDialog(R.string.please_choose_insurance);
				break;
			}
			if(StringUtils.isEmpty(accidentBrandText.getText().toString())){
				mActivity.showAlertDialog(R.string.please_choose_brand);
				break;
			}
			final String accidentMonety = accidentMoneyText.getEditableText().toString();
			if(StringUtils.isEmpty(accidentMonety)){
				mActivity.showAlertDialog(R.string.please_input_money);
			}else{
				if(!isNumeric(accidentMonety)){
					mActivity.showAlertDialog(R.string.please_money_must_be_number);
				}else if(StringUtils.isEmpty(addLicensePicBtn.getFileName())){
					mActivity.showAlertDialog(R.string.please_take_drive_picture);
				}else{
					if(!hasTakePicture()){
						mActivity.showAlertDialog(R.string.please_take_picture);
					}else{
						try {
							// The UnsupportedEncodingException can only come from the
							// URLEncoder.encode call with "UTF-8" inside add_accident; it is
							// printed and nothing else happens.
							add_accident();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;
		}
	}
	
	/**
	 * True when any of the four car-photo buttons holds a non-empty file name. The loop does not
	 * stop early, but the result is the same.
	 */
	private boolean hasTakePicture(){
		boolean hasTakePicture = false;
		for(TakePictureButton tpb:takePictureButtonList){
			if(StringUtils.isNotEmpty(tpb.getFileName())){
				hasTakePicture = true;
			}
		}
		return hasTakePicture;
	}
	
	/**
	 * Resets the stored file names of all five picture buttons so the next submission starts with
	 * none; the bitmaps already shown are not changed here.
	 */
	private void clearPictures(){
		for(TakePictureButton tpb:takePictureButtonList){
			if(StringUtils.isNotEmpty(tpb.getFileName())){
				tpb.setFileName("");
			}
		}
		addLicensePicBtn.setFileName("");
	}
	
	private void add_accident() throws UnsupportedEncodingException{
		APIRequest request = new APIRequest("/App/insert_insurance");

		// Only the insurer name travels in the query string, UTF-8 URL-encoded; the other fields
		// go in the params map.
		final String url = request.getApiUrl() + "?insurance_name="
				+ URLEncoder.encode(accidentInsurance.getName(), "UTF-8");
		
		// The token is read on the calling thread before the task starts and is captured as a
		// final value for doInBackground.
		final String tolken = ResourceReader.readString("USER_TOKEN");
		
		AsyncTask<Void,Void,Void> task = new AsyncTask<Void, Void, Void>(){
			// Written by doInBackground and read by onPostExecute on the UI thread; AsyncTask runs
			// these two in that order.
			com.quavaza.model.Result result = null;
			@Override
			protected void onPreExecute() {
				mActivity.showProgressSpinner();
			}

			@Override
			protected void onPostExecute(Void v) {
				mActivity.hideProgressSpinner();
				// Success needs a parsed result, isSuccess, and a non-empty description. The form
				// is then emptied, and the tab changes only when the dialog is acknowledged.
				if(result != null && result.isSuccess() && StringUtils.isNotEmpty(result.getDesc())){
					accidentMoneyText.setText("");
					accidentBrandText.setText("");
					accidentCompanyText.setText("");
					clearPictures();
					mActivity.showAlertDialog(R.string.add_accident_success, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mActivity.setCurrentTab(AccidentActivity.MY_ACCIDENT);
						}
					});
				}else if(result != null && result.isNolgin() && StringUtils.isNotEmpty(result.getDesc())){
					// A not-logged-in result that has a description sends the user to login. Every
					// other outcome, including a null result from an empty response, shows the
					// failure alert.
					mActivity.toLogin();
				}else{
					mActivity.showAlertDialog(R.string.add_accident_fail);
				}
			}

			@Override
			protected Void doInBackground(Void... v) {
				// The map keys are the server's field names and are used exactly as written.
				Map<String,Object> params = new HashMap<String,Object>();
				params.put("tolken", tolken);
				ELog.d("保险公司名称:"+accidentInsurance.getName());
				ELog.d("品牌ID:"+accidentBrand.getId());
				params.put("fsid", accidentBrand.getId());
				params.put("loss_price", accidentMoneyText.getEditableText().toString());
				// All five images are passed in fixed slots, including slots whose button has an
				// empty file name because no photo was taken.
				Image img1 = new Image(accidentAddPicBtn1.getFileName(),"car_img1");
				Image img2 = new Image(accidentAddPicBtn2.getFileName(),"car_img2");
				Image img3 = new Image(accidentAddPicBtn3.getFileName(),"car_img3");
				Image img4 = new Image(accidentAddPicBtn4.getFileName(),"car_img4");
				Image drivingImg = new Image(addLicensePicBtn.getFileName(),"driving_img");
				Image[] files = { img1,img2,img3,img4,drivingImg };
				// The post blocks this background thread. An empty response leaves result null,
				// which onPostExecute reports as a failure.
				String response = new UploadImage().post(url, params, files);
				if(StringUtils.isNotEmpty(response)){
					result = com.quavaza.model.Result.parseXmlStr(response);
				}
				return null;
			}};
			task.execute();
	}
	/**
	 * Scans from the last character back to the first and returns false at the first character
	 * that Character.isDigit rejects, which accepts any Unicode decimal digit. "120" gives true
	 * and "1,2" gives false. An empty string skips the loop and returns true, though the caller
	 * checks emptiness first.
	 */
	public static boolean isNumeric(String str){
	    int i=str.length();
	    while(--i>=0){
	      if(!Character.isDigit(str.charAt(i))){
	        return false;
	      }
	    }
	    return true;
	 }
	
	/**
	 * Decodes the file named in PICTURE_FILE_PATH, shows it on the last clicked button and stores
	 * its absolute path. The licence and car-photo checks, and the upload, later read that path
	 * through getFileName.
	 */
	BroadcastReceiver takePictureReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String filePath = intent.getStringExtra("PICTURE_FILE_PATH");
			Bitmap bmp = BitmapFactory.decodeFile(filePath);
			currentClickedButton.setImageBitmap(bmp);
			currentClickedButton.setFileName( new File(filePath).getAbsolutePath());
			currentClickedButton.setHasPictrue(true);
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are ignored unless they carry extras and come back with RESULT_OK.
		if(data != null && data.getExtras() != null){
			if(resultCode == Activity.RESULT_OK){
				switch (requestCode) {
				case GET_BRAND:
					// The label changes only for a non-blank name; otherwise the field is replaced
					// but the text keeps its previous value.
					accidentBrand = (AccidentBrand) data.getExtras().getSerializable("ACCIDENT_BRAND");
					if(accidentBrand != null && StringUtils.isNotBlank(accidentBrand.getName())){
						accidentBrandText.setText(accidentBrand.getName());
					}
					break;
				case GET_INSURANCE:
					accidentInsurance = (AccidentInsurance) data.getExtras().getSerializable("ACCIDENT_INSURANCE");
					if(accidentInsurance != null && StringUtils.isNotBlank(accidentInsurance.getName())){
						accidentCompanyText.setText(accidentInsurance.getName());
					}
					break;
				}
			}

		}
	}
}
