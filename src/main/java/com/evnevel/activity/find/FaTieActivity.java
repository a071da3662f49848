/*
 * Lets the user compose a post made of text, inline emoji images and up to six photos, then sends
 * it through ApiRequestManager. Photos from the launching intent, from the camera-and-crop flow
 * and from the album picker all go into imagePaths. That list drives the thumbnail row, the
 * full-screen pager and the upload. On submit, emoji image spans in the text are swapped for their
 * codes. If photos exist they are uploaded first, and the post is sent from the upload's success
 * callback with the returned attachment ids. lastpostname records which request is in flight so
 * that a token refresh started in onTaskFail can replay it from onTaskSuccess.
 */
package com.evnevel.activity.find;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.adapter.ImagePagerAdapter;
import com.evnevel.adapter.SmileAdapter;
import com.evnevel.activity.find.utils.KeyboardStateHelper;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.api.ApiRequestManager;
import com.evnevel.model.SmileModel;
import com.evnevel.model.TokenModel;
import com.evnevel.model.TypeModel;
import com.evnevel.model.UploadAidModel;
import com.evnevel.utils.FileUtils;
import com.ralverel.lib.utils.BitmapUtils;
import com.evnevel.widgets.HackyViewPager;
import com.evnevel.widgets.MultiplePickFromAblum;
import com.evnevel.widgets.NoScrollGridView;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.finals.ProjectConfig;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.GetPictureUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the emoji toggle and for the title's submit text. title,
 * imageLoader, lastpostname, needupdate and needlogin are not declared here and come from the base
 * class.
 */
public class FaTieActivity extends BaseProtocolActivity implements OnClickListener {

    /**
     * The camera option sets this to the temp.jpg URI. Once cropping starts it is replaced by the
     * crop output URI, and the crop step reads the camera value first.
     */
    private Uri tempImageUri;
    private String tempImageName;

    private EditText contentEdit;
    private ImageView faceToggle;
    private NoScrollGridView faceGrid;
    private LinearLayout faceLayout;

    private LinearLayout imageLayout;
    private RelativeLayout previewTitleLayout;
    private ImageView leftButton;
    private TextView indicatorText;
    private TextView deleteText;
    private HackyViewPager imagePager;
    private LinearLayout defaultLayout;

    /**
     * Every chosen photo path in display order. The pager adapter, the thumbnail slots and the
     * upload call all use this same list object.
     */
    private List<String> imagePaths = new ArrayList<String>();
    /**
     * Paths passed in by the caller under "imagelist"; they are copied into imagePaths.
     */
    private List<String> imageList = new ArrayList<String>();
    private String cameraPath;
    /**
     * Zero means a submit may be sent. It is set after each submit click and cleared again in
     * onTaskFail.
     */
    private long lastClickTime = 0;

    /**
     * Maps each emoji code to its URL. It is filled from the smile response and saved to shared
     * preferences.
     */
    private HashMap<String, String> smileCache = new HashMap<String, String>();
    private List<SmileModel> smileList;
    /**
     * Becomes true on the first touch of the text field. Emoji can be loaded and inserted only
     * after that.
     */
    private boolean emojiInserted = false;
    private SmileAdapter smileAdapter;

    /**
     * The six fixed thumbnail slots, filled by refreshImages.
     */
    private ImageView[] thumbnails = new ImageView[6];
    private boolean previewShown = false;
    private String content;
    private List<TypeModel> typeList;
    private List<String> aidList;
    private int type = -1;
    /**
     * The emoji toggle reads this and the keyboard listener writes it. It starts true, so the
     * first toggle treats the keyboard as shown.
     */
    private boolean[] keyboardVisible = { true };

    /**
     * Maps each inserted emoji's HTML-built text to its code. It is static, so its entries stay
     * across instances of this activity.
     */
    private static final Hashtable<CharSequence, String> SMILE_CODES = new Hashtable<CharSequence, String>();

    public FaTieActivity() {
	super(R.layout.act_run_team_fatie);
    }

    /**
     * Requests the emoji list only while none is held. The success callback fills smileList and
     * calls back here, which then takes the else branch and shows the grid. An empty response
     * leaves the grid hidden.
     */
    private void loadSmiles() {
	if (smileList == null || smileList.size() == 0) {
	    lastpostname = "rq_get_smile";
	    ApiRequestManager.getInstance().getSmiles(this, this, ApiRequestManager.getInstance().getUid(), ApiRequestManager.getInstance().getToken(), "");
	} else {
	    faceGrid.setVisibility(View.VISIBLE);
	}
    }

    /**
     * Runs from initViews and after every accepted activity result. Each run builds a new adapter
     * over the same imagePaths list, rebinds the delete action and redraws the thumbnails.
     */
    private void initImagePager() {
	imageLayout.setVisibility(View.VISIBLE);
	final ImagePagerAdapter adapter = new ImagePagerAdapter(imagePaths, this);
	imagePager.setAdapter(adapter);
	imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	    @Override
	    public void onPageScrollStateChanged(int arg0) {
	    }

	    @Override
	    public void onPageScrolled(int arg0, float arg1, int arg2) {
	    }

	    @Override
	    public void onPageSelected(int position) {
		// The page number is 1-based: the third of five photos passes 3 and 5 to the format
		// string.
		String text = getString(R.string.viewpager_indicator, position + 1, imagePager.getAdapter().getCount());
		indicatorText.setText(text);
	    }
	});
	deleteText.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Removes the photo on the current page. An emptied list leaves preview mode; otherwise
		// the pager stays on page 0 or steps back one page, e.g. deleting page 2 of 3 moves to
		// page 1.
		int position = imagePager.getCurrentItem();
		imagePaths.remove(position);
		adapter.notifyDataSetChanged();
		if (adapter.getCount() == 0) {
		    setPreviewMode(false);
		} else {
		    if (position == 0) {
			imagePager.setCurrentItem(position);
			// Staying on page 0 selects no new page, so the indicator count is set here.
			indicatorText.setText(getString(R.string.viewpager_indicator, 1, adapter.getCount()));
		    } else {
			imagePager.setCurrentItem(position - 1);
		    }
		}
	    }
	});
	refreshImages();
    }

    /**
     * Non-cancelable dialog with four options. The first takes a photo into temp.jpg, the second
     * and the fourth only dismiss, and the third opens the multi-pick album screen with request
     * code 2.
     */
    private void showPhotoDialog() {
	AlertDialog.Builder builder = new AlertDialog.Builder(FaTieActivity.this);
	builder.setCancelable(false);
	builder.setItems(new String[] { getResources().getString(R.string.ui_system_camera), getResources().getString(R.string.ui_water_camera), getResources().getString(R.string.ui_photo_picked), getResources().getString(R.string.ui_photo_cancel) }, new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		tempImageName = "";
		tempImageUri = null;
		switch (which) {
		case 0:
		    tempImageName = "";
		    tempImageUri = null;
		    tempImageName = "temp.jpg";
		    // The crop step in onActivityResult reads this URI as its source.
		    tempImageUri = Uri.parse("file://" + ProjectConfig.DIR_IMG + File.separator + tempImageName);
		    GetPictureUtil.takePhoto(FaTieActivity.this, tempImageName);
		    break;
		case 1:
		    dialog.dismiss();
		    break;
		case 2:
		    // The picker is told how many photos are already chosen.
		    Map<String, Object> objects = new HashMap<String, Object>();
		    objects.put("imagesize", imagePaths.size());
		    startActivityForResult(MultiplePickFromAblum.class, objects, 2);
		    break;
		default:
		    dialog.dismiss();
		    break;
		}
	    }
	}).create().show();
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, 20 dp gives 30 + 0.5 = 30.5, which truncates to
     * 30.
     */
    public int dpToPx(float dp) {
	float densityDpi = getResources().getDisplayMetrics().density;
	return (int) (dp * densityDpi + 0.5f);
    }

    /**
     * Html.fromHtml calls this for each img tag. The src is a local file path, and a decoded image
     * is sized to a 20 dp square so emoji sit inline with the text. It returns null when the file
     * can't be decoded.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
	@Override
	public Drawable getDrawable(String source) {
	    Drawable drawable = null;
	    drawable = Drawable.createFromPath(source);
	    if (drawable != null) {
		drawable.setBounds(0, 0, dpToPx(20), dpToPx(20));
	    }
	    return drawable;
	}
    };

    /**
     * Flips the soft keyboard between shown and hidden.
     */
    public void toggleKeyboard() {
	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Swaps between the full-screen pager with its title bar and the normal layout. Leaving
     * preview redraws the thumbnails, so deletions made in the pager show up.
     */
    public void setPreviewMode(boolean preview) {
	previewShown = preview;
	if (preview) {
	    previewTitleLayout.setVisibility(View.VISIBLE);
	    imagePager.setVisibility(View.VISIBLE);
	    defaultLayout.setVisibility(View.GONE);
	} else {
	    defaultLayout.setVisibility(View.VISIBLE);
	    previewTitleLayout.setVisibility(View.GONE);
	    imagePager.setVisibility(View.GONE);
	    refreshImages();
	}
    }

    /**
     * Hides all six slots, then shows one slot per photo, followed by an "add" slot while fewer
     * than six photos exist. Example: two photos fill slots 0 and 1 and slot 2 becomes "add". Six
     * photos fill every slot and the loop breaks at i = 6 with no "add" slot. imagePaths must hold
     * at most six paths, because each path takes a slot by index.
     */
    public void refreshImages() {
	updateSubmitButton();
	for (int c = 0; c < 6; c++) {
	    thumbnails[c].setVisibility(View.GONE);
	}
	if (imagePaths.size() > 0) {
	    for (int i = 0; i <= imagePaths.size() && i <= 6; i++) {
		if (i == imagePaths.size()) {
		    // the slot after the last image becomes the "add" button, unless all slots are used
		    if (i != 6) {
			thumbnails[i].setVisibility(View.VISIBLE);
			thumbnails[i].setImageResource(R.drawable.img_add);
			thumbnails[i].setOnClickListener(new OnClickListener() {
			    @Override
			    public void onClick(View v) {
				showPhotoDialog();
			    }
			});
		    }
		    break;
		}
		thumbnails[i].setVisibility(View.VISIBLE);
		thumbnails[i].setImageBitmap(BitmapUtils.decodeThumbnail(imagePaths.get(i)));
		final int index = i;
		thumbnails[i].setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
			imagePager.setCurrentItem(index);
			String text = getString(R.string.viewpager_indicator, index + 1, imagePager.getAdapter().getCount());
			indicatorText.setText(text);
			setPreviewMode(true);
		    }
		});
	    }
	} else {
	    // This branch only runs when imagePaths is empty, so the test comes down to type != 1: a
	    // text-only post (type 1) shows no "add" slot.
	    if (!(imagePaths.size() == 0 && type == 1)) {
		thumbnails[0].setVisibility(View.VISIBLE);
		thumbnails[0].setImageResource(R.drawable.img_add);
		thumbnails[0].setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
			showPhotoDialog();
		    }
		});
	    }
	}
    }

    /**
     * Type 1 needs non-blank text; every other type needs at least one photo. When the need is not
     * met, the submit text gets the grey background and is made unclickable.
     */
    public void updateSubmitButton() {
	if (type == 1) {
	    if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
		title.getRightText().setBackgroundResource(R.drawable.shape_online_run_finishes);
		title.getRightText().setClickable(false);
	    } else {
		title.getRightText().setBackgroundResource(R.drawable.shape_round_67ad22);
		title.getRightText().setClickable(true);
	    }
	} else {
	    if (imagePaths.size() == 0) {
		title.getRightText().setBackgroundResource(R.drawable.shape_online_run_finishes);
		title.getRightText().setClickable(false);
	    } else {
		title.getRightText().setBackgroundResource(R.drawable.shape_round_67ad22);
		title.getRightText().setClickable(true);
	    }
	}
    }

    @Override
    public void findIds() {
	initTitle(getString(R.string.run_cycle_post_doing));
	title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
	title.setLeftIcon(R.drawable.bg_title_back, new OnClickListener() {
	    @Override
	    public void onClick(View view) {
		FaTieActivity.this.finish();
	    }
	});
	title.setRightText(R.string.ui_submit);
	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getRightText().getLayoutParams();
	layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
	layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
	layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dim20);
	layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.dim20);
	title.getRightText().setLayoutParams(layoutParams);
	title.getRightText().setPadding((int) getResources().getDimension(R.dimen.dim20), 0, (int) getResources().getDimension(R.dimen.dim20), 0);
	// Starts with the disabled look until updateSubmitButton runs.
	title.getRightText().setBackgroundResource(R.drawable.shape_online_run_finishes);
	title.getRightText().setOnClickListener(this);

	contentEdit = (EditText) findViewById(R.id.et_content);
	faceToggle = (ImageView) findViewById(R.id.iv_face);
	faceGrid = (NoScrollGridView) findViewById(R.id.gv_face);
	faceLayout = (LinearLayout) findViewById(R.id.ll_face);

	thumbnails[0] = (ImageView) findViewById(R.id.image1);
	thumbnails[1] = (ImageView) findViewById(R.id.image2);
	thumbnails[2] = (ImageView) findViewById(R.id.image3);
	thumbnails[3] = (ImageView) findViewById(R.id.image4);
	thumbnails[4] = (ImageView) findViewById(R.id.image5);
	thumbnails[5] = (ImageView) findViewById(R.id.image6);

	imageLayout = (LinearLayout) findViewById(R.id.ll_image);
	previewTitleLayout = (RelativeLayout) findViewById(R.id.rl_title2);
	leftButton = (ImageView) findViewById(R.id.im_left2);
	indicatorText = (TextView) findViewById(R.id.tv_indicator);
	deleteText = (TextView) findViewById(R.id.tv_delete);
	imagePager = (HackyViewPager) findViewById(R.id.vp_image);
	defaultLayout = (LinearLayout) findViewById(R.id.ll_title);
    }

    @SuppressWarnings("unchecked") @Override
    public void getIntentData() {
	super.getIntentData();
	// The caller's "data" map carries imagelist, camera, type, fid and isgroup.
	Map<String, Object> map = (Map<String, Object>) getIntent().getSerializableExtra("data");
	imageList = (List<String>) map.get("imagelist");
	cameraPath = (String) map.get("camera");
	// Callers that send no "type" keep -1: a post that needs an image.
	type = map.get("type") != null ? (Integer) map.get("type") : type;

	if (imageList != null && imageList.size() > 0) {
	    imagePaths.addAll(imageList);
	}
	// A photo taken before this screen opened is appended after the picked ones.
	if (cameraPath != null) {
	    imagePaths.add(cameraPath);
	}
	// The callers name the community or team to post in (fid, isgroup).
	ApiRequestManager.getInstance().setPostTarget((String) map.get("fid"), (String) map.get("isgroup"));
    }

    @Override
    public void initViews() {
	aidList = new ArrayList<String>();
	typeList = new ArrayList<TypeModel>();
	smileList = new ArrayList<SmileModel>();

	smileAdapter = new SmileAdapter(this, smileList);
	faceGrid.setAdapter(smileAdapter);
	faceGrid.setOnItemClickListener(new OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The emoji image is read from the image loader's disk cache, keyed by its URL.
		File file = imageLoader.getDiskCache().get(smileList.get(position).getUrl());
		Log.i("发帖表情暗号 = ", "file---" + file.getPath());
		// Insertion requires the field to have been touched, which also ensures a cursor position
		// for getSelectionStart.
		if (emojiInserted) {

		    // Html.fromHtml turns the img tag into one placeholder character carrying an ImageSpan
		    // drawn by imageGetter.
		    CharSequence charSequence = Html.fromHtml("<img src='" + file.getPath() + "'/>", imageGetter, null);

		    Log.i("发帖表情暗号 = ", "charSequence" + charSequence.toString());

		    int index = contentEdit.getSelectionStart();
		    contentEdit.getText().insert(index, charSequence);

		    // Recorded so that its code can be found again from its span at submit.
		    insertedEmojis.add(charSequence);

		    // codeForSpan later finds this code by the span object. That works because the text
		    // field keeps the same ImageSpan objects that were inserted here.
		    SMILE_CODES.put(charSequence, smileList.get(position).getCode());

		    Log.i("发帖表情暗号 = ", "Code" + smileList.get(position).getCode());
		}
	    }
	});
	contentEdit.addTextChangedListener(new TextWatcher() {
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateSubmitButton();
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
	    }
	});
	// Returns false so the touch still reaches the text field for normal cursor handling.
	contentEdit.setOnTouchListener(new View.OnTouchListener() {
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
		emojiInserted = true;
		return false;
	    }
	});
	faceToggle.setOnClickListener(this);

	// When the keyboard shows, the emoji grid is hidden and the toggle shows the face icon. When
	// it hides, the grid is sized to the reported keyboard height.
	KeyboardStateHelper.setListener(this, new KeyboardStateHelper.OnKeyboardStateChangeListener() {
	    @Override
	    public void onKeyboardShow(int height) {
		keyboardVisible[0] = true;
		faceToggle.setImageResource(R.drawable.face_icon);
		faceGrid.setVisibility(View.GONE);
		faceLayout.setVisibility(View.VISIBLE);
	    }

	    @Override
	    public void onKeyboardHide(int height) {
		// the emoji grid takes the height of the keyboard
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) faceGrid.getLayoutParams();
		// The grid takes the keyboard's height, so switching between the two keeps the layout
		// still.
		params.height = height;
		faceGrid.setLayoutParams(params);
		if (faceGrid.isShown()) {
		    faceLayout.setVisibility(View.VISIBLE);
		} else {
		    faceLayout.setVisibility(View.GONE);
		}
		keyboardVisible[0] = false;
	    }
	});

	leftButton.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		setPreviewMode(false);
	    }
	});
	initImagePager();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);

	if (resultCode == RESULT_OK) {
	    // Camera result: the crop output goes to a new timestamped file, and tempImageUri then
	    // points at it so the crop result can be found.
	    if (requestCode == 7) {
		tempImageName = System.currentTimeMillis() + ".jpg";
		Uri temp = Uri.parse("file://" + ProjectConfig.DIR_IMG + File.separator + tempImageName);
		Intent intent = GetPictureUtil.cropImage(FaTieActivity.this, tempImageUri, temp);
		startActivityForResult(intent, 9);
		tempImageUri = temp;
	    } else if (requestCode == 9) {
		// Crop result: temp.jpg is deleted and the cropped file is added, but only if temp.jpg
		// still exists.
		File file = new File(ProjectConfig.DIR_IMG + File.separator + "temp.jpg");
		if (file.exists() && file.isFile()) {
		    file.delete();
		    cameraPath = ProjectConfig.DIR_IMG + File.separator + tempImageName;
		    imagePaths.add(cameraPath);
		}
	    } else if (2 == requestCode) {
		// Album result: every picked path is appended.
		ArrayList<String> photo = data.getStringArrayListExtra("image");
		imagePaths.addAll(photo);
	    }
	    // Any accepted result rebuilds the pager and the thumbnails from imagePaths.
	    initImagePager();
	}
    }

    /**
     * Back first leaves photo preview; only a second press closes the screen.
     */
    @Override
    public void onBackPressed() {
	if (previewShown) {
	    setPreviewMode(false);
	} else {
	    super.onBackPressed();
	}
    }

    /**
     * Every emoji text inserted in this session, searched by codeForSpan.
     */
    List<CharSequence> insertedEmojis = new ArrayList<CharSequence>();

    /**
     * Handles the emoji toggle (iv_face) and the title's submit text (tv_right).
     */
    @Override
    public void onClick(View view) {
	switch (view.getId()) {
	case R.id.iv_face:
	    toggleKeyboard();
	    // If the keyboard was up, the toggle call above hides it; after 300 ms the emoji grid and
	    // the keyboard icon replace it.
	    if (keyboardVisible[0]) {
		new Handler().postDelayed(new Runnable() {
		    @Override
		    public void run() {
			faceLayout.setVisibility(View.VISIBLE);
			faceToggle.setImageResource(R.drawable.jianpan);
			faceGrid.setVisibility(View.VISIBLE);
		    }
		}, 300);
	    }
	    // The emoji list is loaded only after the text field has been touched.
	    if (emojiInserted) {
		loadSmiles();
	    } else {
		showToast("输入内容时才能发表情");
	    }
	    break;
	case R.id.tv_right:
	    // once a submit has been sent, further clicks are ignored
	    if (lastClickTime != 0) {
		// While a submit is pending every click breaks out here; only a failure resets
		// lastClickTime to zero.
		long l = SystemClock.uptimeMillis();
		if (l - lastClickTime <= 1000) {
		    lastClickTime = l;
		}
		break;
	    }
	    // With text present, content gets emoji codes in place of placeholders. The post is sent
	    // directly, or after upload when photos exist.
	    if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {

		content = contentEdit.getText().toString().trim();

		// Each emoji span is one image placeholder character in the text. Spans are visited in
		// text order, and each replaceFirst swaps the first remaining placeholder for its code.
		final Editable text = contentEdit.getText();
		// Sorting by start offset lines the spans up with the left-to-right order in which
		// replaceFirst meets the identical placeholder characters.
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		Arrays.sort(spans, new Comparator<ImageSpan>() {
		    @Override
		    public int compare(ImageSpan a, ImageSpan b) {
			return text.getSpanStart(a) - text.getSpanStart(b);
		    }
		});
		for (ImageSpan span : spans) {
		    String code = codeForSpan(span);
		    if (code != null) {
			content = content.replaceFirst(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString(), code);
		    }
		}

		// With photos, only the upload is sent here; onTaskSuccess sends the post with the
		// returned attachment ids.
		if (imagePaths != null && imagePaths.size() != 0) {
		    lastpostname = "rq_upload";
		    ApiRequestManager.getInstance().uploadImages(this, this, ApiRequestManager.getInstance().getUid(), ApiRequestManager.getInstance().getToken(), imagePaths);
		} else {
		    lastpostname = "rq_post";
		    ApiRequestManager.getInstance().post(this, this, ApiRequestManager.getInstance().getUid(), ApiRequestManager.getInstance().getToken(), content, (List<String>) null);
		}
	    } else {
		// Blank text with photos uploads them; content keeps whatever it held before, and the
		// upload callback turns an empty value into "".
		if (imagePaths != null && imagePaths.size() != 0) {
		    lastpostname = "rq_upload";
		    ApiRequestManager.getInstance().uploadImages(this, this, ApiRequestManager.getInstance().getUid(), ApiRequestManager.getInstance().getToken(), imagePaths);
		}
	    }
	    // Set after each submit click, which blocks further submits until onTaskFail clears it.
	    lastClickTime = SystemClock.uptimeMillis();
	    break;
	default:
	    break;
	}
    }

    /**
     * Returns the code of the inserted emoji whose text holds this very span object, or null if
     * none does.
     */
    private String codeForSpan(ImageSpan span) {
	for (CharSequence emoji : insertedEmojis) {
	    if (emoji instanceof Spanned) {
		for (ImageSpan s : ((Spanned) emoji).getSpans(0, emoji.length(), ImageSpan.class)) {
		    // Identity comparison, since the same ImageSpan object sits in both the recorded text
		    // and the field.
		    if (s == span) {
			return SMILE_CODES.get(emoji);
		    }
		}
	    }
	}
	return null;
    }

    /**
     * Deletes the DIR_CPIMG directory when the screen goes away; the upload callback clears it
     * too.
     */
    @Override
    protected void onDestroy() {
	super.onDestroy();
	FileUtils.deleteDir(new File(ProjectConfig.DIR_CPIMG));
    }

    /**
     * Re-enables submit after a failed post or upload. When a token refresh is pending, the block
     * stays so the replay in onTaskSuccess is not doubled by a new click.
     */
    @Override
    public void onTaskFail(BaseModel baseModel) {
	super.onTaskFail(baseModel);
	// A failed emoji load leaves the submit state alone.
	if (!needupdate && !"rq_get_smile".equals(baseModel.getRequest_code())) {
	    lastClickTime = 0;
	}
	// Refreshes the token; its success branch below replays the request named in lastpostname.
	if (needupdate) {
	    needupdate = false;
	    ApiRequestManager.getInstance().updateToken(this, this, ApiRequestManager.getInstance().getToken());
	} else if (needlogin) {
	    needlogin = false;
	    showTokenDialog(this, baseModel.getErrormsg(), LoginActivity.class, "key_userinfo", "key_token");
	}
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onTaskSuccess(BaseModel baseModel) {
	if ("rq_post".equals(baseModel.getRequest_code())) {
	    showToast(baseModel.getMsg());
	    setResult(RESULT_OK);
	    finish();
	} else if ("rq_get_smile".equals(baseModel.getRequest_code())) {
	    // Each code and URL pair is cached, and the whole map is saved under "biaoqing".
	    ArrayList<SmileModel> smileModelList = (ArrayList<SmileModel>) baseModel.getData();

	    for (SmileModel smileModel : smileModelList) {
		Log.i("发帖表情暗号", "code = " + smileModel.getCode() + "\nurl = " + smileModel.getUrl());
		smileCache.put(smileModel.getCode(), smileModel.getUrl());
	    }
	    SPUtil.saveObjectToShare("biaoqing", smileCache);
	    // Only a non-empty list is added, after which loadSmiles takes its else branch and shows
	    // the grid.
	    if (smileModelList != null && smileModelList.size() != 0) {

		smileList.addAll(smileModelList);
		smileAdapter.notifyDataSetChanged();
		loadSmiles();
	    }
	} else if ("rq_upload".equals(baseModel.getRequest_code())) {
	    // The upload returns attachment ids. The cropped copies are then deleted and the post is
	    // sent with those ids, which makes lastpostname "rq_post" for any token replay.
	    UploadAidModel uploadAidModel = (UploadAidModel) baseModel.getData();
	    aidList = uploadAidModel.getAid();
	    FileUtils.deleteDir(new File(ProjectConfig.DIR_CPIMG));
	    // Guards a post whose text was blank, where content may still be null.
	    if (TextUtils.isEmpty(content)) {
		content = "";
	    }
	    lastpostname = "rq_post";
	    ApiRequestManager.getInstance().post(this, this, ApiRequestManager.getInstance().getUid(), ApiRequestManager.getInstance().getToken(), content, aidList);
	} else if ("rq_update_token".equals(baseModel.getRequest_code()) || "rq_get_token".equals(baseModel.getRequest_code())) {
	    SPUtil.saveObjectToShare("key_token", (TokenModel) baseModel.getData());
	    // Replays the request that failed for the token, using the same content, aidList and
	    // imagePaths.
	    if (lastpostname.equals("rq_post")) {
		ApiRequestManager.getInstance().post(this, this, ApiRequestManager.getInstance().getUid(), ApiRequestManager.getInstance().getToken(), content, aidList);
	    } else if (lastpostname.equals("rq_upload")) {
		ApiRequestManager.getInstance().uploadImages(this, this, ApiRequestManager.getInstance().getUid(), ApiRequestManager.getInstance().getToken(), imagePaths);
	    } else if (lastpostname.equals("rq_get_smile")) {
		ApiRequestManager.getInstance().getSmiles(this, this, ApiRequestManager.getInstance().getUid(), ApiRequestManager.getInstance().getToken(), "");
	    }
	} else if ("rq_get_forum_types".equals(baseModel.getRequest_code())) {
	    // Forum types are read here, but the list is not used.
	    ArrayList<TypeModel> list = (ArrayList<TypeModel>) baseModel.getData();
	    if (list.size() == 0) {
	    }
	}
    }

}
