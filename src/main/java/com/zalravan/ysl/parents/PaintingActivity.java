/*
 * Shows the images of one portfolio, taken from the starting intent, as swipeable pages and lets
 * the user share that portfolio. onCreate builds one ImageView per resource, hands the list to the
 * pager adapter, and wires the buttons to a single Listener. That Listener also receives clicks
 * from the popups this screen opens. The current page index is kept in step by both page-change
 * callbacks and the arrow buttons, and arrow visibility is derived from it. Sharing goes either
 * through shareTeacherZalravan with chosen customer, user and teacher numbers, or through share,
 * which builds a text of resource paths for an outside app.
 */
package com.zalravan.ysl.parents;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lh.common.BaseActivity;
import com.lh.framework.imageloader.ImageLoader;
import com.zalravan.ysl.parents.viewpager.HackyViewPager;
import com.zalravan.ysl.parents.viewpager.ImagePagerAdapter;

import java.util.ArrayList;

import jni.struct.Enums;
import jni.struct.Portfolio;
import jni.struct.PortfolioResource;

public class PaintingActivity extends BaseActivity {

	private ViewPager mViewPager;
	private PagerAdapter adapter;
	private ArrayList<View> imageViews;
	private ImageLoader imageLoader;
	private Portfolio currentPortfolio;
	/**
	 * Index of the page on screen. onPageSelected and move_to both write it, and move_to reads it
	 * to step one page at a time.
	 */
	private int currentPostion;
	private ImageButton next_btn;
	private ImageButton prev_btn;
	String filePath;
	ImageView imgPainting;
	Button btnX;
	Button btnDelete;
	Button btnShare;
	Listener mlistener = new Listener();
	YooniemomDialog dialog;
	Enums.ShareTypeName shareTypeName;
	/**
	 * These two fields hold the clicked view and its user-number flag between the zalravan upload
	 * prompt and that prompt's OK button, which arrives later as a separate click.
	 */
	View tempV;
	boolean tempUserNo_exists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_painting);

		currentPortfolio = getIntent().getParcelableExtra("portfolio");
		shareTypeName = (Enums.ShareTypeName) getIntent().getExtras().get("shareTypeName");

		imageLoader = new ImageLoader(context);
		imageViews = new ArrayList<>();
		// Builds one page per resource, in resource order, and sets each image's tag to its file
		// path.
		for (int i = 0; i < currentPortfolio.arrResource.size(); i++) {
			ImageView image = new ImageView(context);
			image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			image.setAdjustViewBounds(true);
			imageLoader.DisplayImage(currentPortfolio.arrResource.get(i).file_path, image, 0);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setTag(currentPortfolio.arrResource.get(i).file_path);
			imageViews.add(image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		adapter = new ImagePagerAdapter(imageViews);
		mViewPager.setAdapter(adapter);
		// On the first page, prev is hidden and next shows only when there is more than one page.
		// On the last page only prev shows, and in between both show. For example, with 3 pages,
		// selecting index 2 shows prev and hides next; with 1 page, both stay hidden.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int postion) {
				currentPostion = postion;
				if (postion == 0) {
					if (currentPortfolio.arrResource.size() > 1) {
						prev_btn.setVisibility(View.INVISIBLE);
						next_btn.setVisibility(View.VISIBLE);
					} else {
						prev_btn.setVisibility(View.INVISIBLE);
						next_btn.setVisibility(View.INVISIBLE);
					}
				} else if (postion == currentPortfolio.arrResource.size() - 1) {
					prev_btn.setVisibility(View.VISIBLE);
					next_btn.setVisibility(View.INVISIBLE);
				} else {
					if (next_btn.isShown() == false)
						next_btn.setVisibility(View.VISIBLE);
					if (prev_btn.isShown() == false)
						prev_btn.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// The arrows are looked up after the page listener is attached, but that listener only
		// touches them when a page is later selected. Tag 1 marks prev and tag 2 marks next, and
		// move_to reads these tags.
		prev_btn = (ImageButton) findViewById(R.id.prev_btn);
		next_btn = (ImageButton) findViewById(R.id.next_btn);
		prev_btn.setOnClickListener(mlistener);
		next_btn.setOnClickListener(mlistener);
		prev_btn.setTag(1);
		next_btn.setTag(2);

		// Applies the same rule as the first-page case in onPageSelected, because the pager starts
		// at page 0.
		if (currentPortfolio.arrResource.size() > 1) {
			prev_btn.setVisibility(View.INVISIBLE);
			next_btn.setVisibility(View.VISIBLE);
		} else {
			prev_btn.setVisibility(View.INVISIBLE);
			next_btn.setVisibility(View.INVISIBLE);
		}

		btnX = (Button) findViewById(R.id.btnX);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setVisibility(View.INVISIBLE);
		btnShare = (Button) findViewById(R.id.btnShare);

		btnX.setOnClickListener(mlistener);
		btnDelete.setOnClickListener(mlistener);
		btnShare.setOnClickListener(mlistener);
	}

	class Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.btnX:
					finish();
					break;
				case R.id.btnDelete:
					YooniemomDialogView(PaintingActivity.this, 0, "삭제하시겠습니까?\n확인을 누르시면 삭제됩니다.");
					break;
				case R.id.btnShare:
					// The share popup's buttons (zalravan, teacher, kakao and so on) come back to
					// this listener.
					YooniemomDialogView(context, R.layout.view_custom_popup_share, "", mlistener);
					break;
				case R.id.prev_btn:
				case R.id.next_btn:
					move_to(v);
					break;
				case R.id.layoutOneButton:
					// When a one-button popup's button reports to this listener, the REFRESH
					// preference is set to true.
					PaintingActivity.myPref.put("REFRESH", true);
					break;
				// Confirms the upload prompt from the zalravan branch, using the view and flag saved
				// there.
				case R.id.btnOK:
					shareTeacherZalravan(tempV, tempUserNo_exists);
					break;
				case R.id.zalravan:
				case R.id.teacher:
					String popText = "이미 전송한 마이 스토리 입니다.";
					// The notice switches to the study wording for study portfolios.
					if(currentPortfolio.portfolio_type == Enums.PORTFOLIO_TYPE.PORTFOLIO_STUDY.ordinal())
						popText = "이미 전송한 학습활동 입니다.";
					// A share flag counts as set only when it equals "Y"; any other value counts
					// as not shared.
					boolean shared = currentPortfolio.share_yn.equals("Y");
					boolean user_shared = currentPortfolio.user_share_yn.equals("Y");
					boolean userNo_exists = currentPortfolio.user_no != 0;
					boolean teacherNo_exists = currentPortfolio.teacher_no != 0;

					// Checks run in order: teacher already shared, teacher with no user number,
					// then zalravan already shared; the first match only shows a notice.
					if(user_shared && teacherNo_exists && v.getId() != R.id.zalravan)
					{
						YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, "이미 공유된 마이 스토리 입니다.", new View.OnClickListener()
						{
							@Override
							public void onClick(View v) {
							}
						});
					}
					else if(v.getId() == R.id.teacher && user_shared && !userNo_exists)
					{
						YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, popText, new View.OnClickListener()
						{
							@Override
							public void onClick(View v) {
							}
						});
					}
					else if(v.getId() == R.id.zalravan && shared)
					{
						YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, popText, new View.OnClickListener()
						{
							@Override
							public void onClick(View v) {
							}
						});
					}
					else
					{
						// The teacher target uploads at once, while zalravan first asks for
						// confirmation; the OK click for that prompt is handled in the btnOK case
						// above.
						if(v.getId() == R.id.teacher)
						{
							shareTeacherZalravan(v, userNo_exists);
						}
						else
						{
							// remembered until the confirmation popup's OK button is pressed
							tempV = v;
							tempUserNo_exists = userNo_exists;
							YooniemomDialogView(PaintingActivity.this, 0, "kids-site.example 마이스토리 게시판에 업로드하시겠습니까?");
						}
					}
					break;
				case R.id.kakao:
				case R.id.kakaostory:
				case R.id.facebook:
				case R.id.twitter:
				case R.id.insta:
					share(v.getId());
					break;
				case R.id.youtube:
					YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, "동영상만 공유 가능합니다.", new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
						}
					});
					break;
			}

		}
	}

	private void move_to(View v) {
		// Tag 1 steps back and any other tag steps forward, and neither moves past an end. For
		// example, with 3 pages at index 2, next returns at once because 2 >= 2.
		if ((int) v.getTag() == 1) {
			if (currentPostion == 0)
				return;
			else
				currentPostion--;
		} else {
			if (currentPostion >= currentPortfolio.arrResource.size() - 1)
				return;
			else
				currentPostion++;
		}
		// Changing the item makes the pager call onPageSelected, which updates the arrows.
		mViewPager.setCurrentItem(currentPostion);
	}

	/**
	 * Chooses the numbers to send. zalravan sends the customer number with a fixed user number. A
	 * study portfolio sends only the customer number. Otherwise, when teacher_no is 0, the user
	 * number is sent, plus the teacher number if user_no is set; a nonzero teacher_no sends all
	 * zeros.
	 */
	void shareTeacherZalravan(View v, boolean userNo_exists) {
		Log.e("sharePortfolio", "2");
		// Each number starts at 0, so any number that no branch sets is sent as 0.
		int CUSTOMER_NO = 0, USER_NO = 0, TEACHER_NO = 0;
		if(v.getId() == R.id.zalravan){
			CUSTOMER_NO = myPref.getValue("CUSTOMER_NO", 0);
			// fixed user number used for uploads to the public board
			USER_NO = 99999999;
		}else{
			if(currentPortfolio.portfolio_type == Enums.PORTFOLIO_TYPE.PORTFOLIO_STUDY.ordinal()){
				CUSTOMER_NO = myPref.getValue("CUSTOMER_NO", 0);
			}else {
				if (!userNo_exists && currentPortfolio.teacher_no == 0) {
					USER_NO = myPref.getValue("USER_NO", 0);
				} else if (userNo_exists && currentPortfolio.teacher_no == 0) {
					USER_NO = myPref.getValue("USER_NO", 0);
					TEACHER_NO = myPref.getValue("TEACHER_NO", 0);
				}
			}
		}
		Log.e("sharePortfolio", "cus, usr, tch NO : " + CUSTOMER_NO + "," + USER_NO + "," + TEACHER_NO);
		sharePortfolio(currentPortfolio, CUSTOMER_NO, true, USER_NO, "Y", TEACHER_NO);

		// The success popup is shown as soon as sharePortfolio returns, and its button sets
		// REFRESH to true.
		YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, "업로드 되었습니다.", new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				PaintingActivity.myPref.put("REFRESH", true);
			}
		});
	}

	public void YooniemomDialogView(Context context, int layout, String popupMessage)
	{
		// dialog is cleared right after show, so this check always passes and each call builds a
		// fresh dialog. An empty message builds the dialog from the layout, any other message
		// builds it from the text, and both report clicks to mlistener.
		if (dialog == null)
		{
			if (popupMessage.equals("")) {
				dialog = new YooniemomDialog(context, mlistener, layout);
			} else {
				dialog = new YooniemomDialog(context, mlistener, popupMessage);
			}

			dialog.setOnCreateCompleteListener(new YooniemomDialog.YooniemomDialogInterface() {

				@Override
				public void onDismiss() {
					Log.e("pop", "dismiss");

				}

				@Override
				public void onCreateComplete() {
					Log.e("pop", "complete");

				}
			});
			dialog.show();
			dialog = null;
		}
	}

	void share(int viewID)
	{
		// kakao is the default when the id matches none of the cases.
		Enums.ShareApp shareApp = Enums.ShareApp.kakao;

		switch (viewID)
		{
			case R.id.kakao:
				shareApp = Enums.ShareApp.kakao;
				break;
			case R.id.kakaostory:
				shareApp = Enums.ShareApp.kakaostroy;
				break;
			case R.id.facebook:
				shareApp = Enums.ShareApp.facebook;
				break;
			case R.id.twitter:
				shareApp = Enums.ShareApp.twitter;
				break;
			case R.id.insta:
				shareApp = Enums.ShareApp.insta;
				break;
		}
		String contents = "";
		// insta gets only the first resource's path, so it needs at least one resource. The other
		// apps get the bitlyUrl result for every path, each followed by a newline; two resources
		// give "url1\nurl2\n".
		if (shareApp == Enums.ShareApp.insta) {
			contents = currentPortfolio.arrResource.get(0).file_path;
		} else {
			for (PortfolioResource pr : currentPortfolio.arrResource) {
				contents += bitlyUrl(pr.file_path) + "\n";
			}
		}

		// Passes the chosen app, the share type read from the intent, and the built contents to
		// sharePortfolio.
		sharePortfolio(shareApp, shareTypeName, contents);
	}

}
