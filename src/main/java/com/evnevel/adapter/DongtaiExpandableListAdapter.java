/*
 * Fills an Android expandable list with feed entries, where each group is a Feed2Model post and
 * each child is a Reply2Model reply under it. A post with type "doing" shows text, an optional
 * link and up to six images; any other type shows a run's distance, pace and time.
 * getChildrenCount, getChild and getChildView read replies from whichever of the post's doing or
 * sport parts applies. Taps are not acted on here: they go to the OnCustomListener1 with a numeric
 * code per control, and reply taps pack group and reply index into one int.
 */
package com.evnevel.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.find.HTML5Activity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.Feed2Model;
import com.evnevel.model.FindMenuModel;
import com.evnevel.model.Reply2Model;
import com.evnevel.utils.WebSmileUtils;
import com.evnevel.widgets.CollapsibleTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.utils.DateUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DongtaiExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Receiver for the forwarded taps; set in the constructor and replaceable later through
	 * setOnCustomListener.
	 */
	OnCustomListener1 listener;
	HashMap<String, String> hm = (HashMap<String, String>) SPUtil
			.getObjectFromShare("biaoqing");
	ArrayList<String> strLists = new ArrayList<String>();
	ArrayList<String> BQLists = new ArrayList<String>();
	public BaseActivity context;
	protected LayoutInflater mInflater;
	protected List<Feed2Model> mList;

	protected DisplayImageOptions options;
	protected ImageLoader imageLoader;

	/**
	 * Group id of the group whose child row was built most recently; getChildView reuses a
	 * recycled view only when it was built for this same group.
	 */
	private long lastgroupid;
	/**
	 * mList must be non-null here, because its toString is logged at error level straight away.
	 */
	public DongtaiExpandableListAdapter(BaseActivity context, List<Feed2Model> mList,OnCustomListener1 listener) {
		super();
		this.context = context;
		this.listener = listener;
		mInflater = LayoutInflater.from(context);
		this.mList = mList;

		// Empty or failed image URLs fall back to the default placeholder, and loaded bitmaps are
		// cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.im_default_load_image) //
				.showImageOnFail(R.drawable.im_default_load_image) //
				.imageScaleType(ImageScaleType.EXACTLY)//
				.cacheInMemory(true) //
				.cacheOnDisc(true) //
				.displayer(new SimpleBitmapDisplayer()) //
				.bitmapConfig(Bitmap.Config.ARGB_8888) //
				.build(); //
		imageLoader = ImageLoader.getInstance();
		Log.e("ltg", mList.toString());

	}

	/**
	 * Only swaps the list reference; the adapter does not refresh itself, so the list view keeps
	 * its old rows until it is notified.
	 */
	public void setmList(List<Feed2Model> mList) {
		this.mList = mList;
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// The count stays 0 when the post type is null or empty, whatever replies the post holds.
		int i = 0;
		if(!TextUtils.isEmpty(mList.get(groupPosition).getType())){
			if("doing".equals(mList.get(groupPosition).getType())){
				// A "doing" post counts its doing replies, with a null list giving 0; this branch
				// calls getDoing without a null check, so a "doing" post needs a doing part.
				i = mList.get(groupPosition).getDoing().getReply()==null?0: mList.get(groupPosition).getDoing().getReply().size()==0?0:mList.get(groupPosition).getDoing().getReply().size();
			}else{
				// Every other non-empty type counts sport replies, giving 0 when the sport part or
				// its reply list is null.
				i = mList.get(groupPosition).getSport()==null?0: mList.get(groupPosition).getSport().getReply()==null?0:mList.get(groupPosition).getSport().getReply().size();
			}
		}
		return i;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Picks the source by whether getDoing is non-null rather than by the type string, falling
		// back to the sport replies otherwise.
		return mList.get(groupPosition).getDoing() != null ? mList
				.get(groupPosition).getDoing().getReply().get(childPosition)
				: mList.get(groupPosition).getSport().getReply().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, and hasStableIds returns false, so the list does not match rows
		// across data changes by id.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	/**
	 * Caches the views of one item_dongtai row in the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	class ViewHolder {
		private ImageView im_head;
		private ImageView im_line;
		private ImageView im_list_bottom;
		private ImageView im_webview_bottom;
		private TextView tv_name;
		private TextView tv_del;
		private TextView tv_time;
		private CollapsibleTextView tv_message;
		private TextView tv_huifu;
		private ImageView im_zan;
		private TextView tv_zan;
		private TextView tv_weblink;

		private LinearLayout ll_webview;

		private ImageView im_map;
		private TextView tv_run;
		private TextView tv_run_time;
		private TextView tv_v;

		private LinearLayout ll_sport;
		private ImageView image1;
		private ImageView image2;
		private ImageView image3;
		private ImageView image4;
		private ImageView image5;
		private ImageView image6;
		private LinearLayout ll_image;
		private LinearLayout ll_image2;
	}
	
	
	@Override
	public View getGroupView(final int position,  boolean isExpanded,
			View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A row is inflated only when no recycled view is given; otherwise the holder comes back
		// from the tag.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_dongtai, null);
			holder.im_head = (ImageView) convertView.findViewById(R.id.im_head);
			holder.im_line = (ImageView) convertView.findViewById(R.id.im_line);
			holder.im_webview_bottom = (ImageView) convertView.findViewById(R.id.im_webview_bottom);
			holder.im_list_bottom = (ImageView) convertView.findViewById(R.id.im_list_bottom);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_huifu = (TextView) convertView.findViewById(R.id.tv_huifu);
			holder.im_zan = (ImageView) convertView.findViewById(R.id.im_zan);
			holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
			// for Web
			holder.ll_webview = (LinearLayout) convertView.findViewById(R.id.ll_webview);			
			holder.im_map = (ImageView) convertView.findViewById(R.id.im_map);
			holder.tv_run = (TextView) convertView.findViewById(R.id.tv_run);
			holder.tv_run_time = (TextView) convertView.findViewById(R.id.tv_run_time);
			holder.tv_v = (TextView) convertView.findViewById(R.id.tv_v);
			holder.tv_run_time = (TextView) convertView.findViewById(R.id.tv_run_time);
			// for run
			holder.ll_sport = (LinearLayout) convertView.findViewById(R.id.ll_sport);
		
			// for image
			holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
			holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
			holder.image3 = (ImageView) convertView.findViewById(R.id.image3);
			holder.image4 = (ImageView) convertView.findViewById(R.id.image4);
			holder.image5 = (ImageView) convertView.findViewById(R.id.image5);
			holder.image6 = (ImageView) convertView.findViewById(R.id.image6);
			holder.ll_image = (LinearLayout) convertView.findViewById(R.id.ll_image);
			holder.ll_image2 = (LinearLayout) convertView.findViewById(R.id.ll_image_2);
			holder.tv_message = (CollapsibleTextView) convertView.findViewById(R.id.tv_message);
			holder.tv_weblink = (TextView) convertView.findViewById(R.id.tv_weblink);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listeners are set again on every bind so that the captured position matches the
		// row's current post: code 3 for the web area, 5 for the sport area, 6 for both avatar and
		// name.
		holder.ll_webview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onCustomerListener1(v, position,3);
				}				
			}
		});
		
		
		holder.ll_sport.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onCustomerListener1(v, position,5);
				}				
			}
		});
		holder.im_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCustomerListener1(view, position, 6);
				}
			}
		});
		holder.tv_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCustomerListener1(view, position, 6);
				}
			}
		});
		// The delete label shows only when the logged-in uid equals the post's uid; getUid must be
		// non-null for this comparison.
		if(ProtocolBill.getInstance().getUid().equals(mList.get(position).getUid())){
			holder.tv_del.setVisibility(View.VISIBLE);
		}else{
			holder.tv_del.setVisibility(View.GONE);
		}
		
		holder.tv_name.setText(mList.get(position).getUsername());
		holder.tv_time.setText(DateUtil.getTime(mList.get(position)
				.getDateline()));
		// 图片
		loadWebImage1(holder.im_head, mList.get(position).getAvatarurl());
		// Any type other than exactly "doing", null included, takes the sport branch, which needs
		// getSport to be non-null.
		if ("doing".equals(mList.get(position).getType())) {// 列表动弹
			// 数据
			holder.ll_sport.setVisibility(View.GONE);
			holder.ll_webview.setVisibility(View.VISIBLE);
			holder.tv_zan.setText(""
					+ mList.get(position).getDoing().getRecommends());
			holder.tv_huifu.setText(mList.get(position).getDoing()
					.getReplynum());
			if (mList.get(position).getDoing().getIsrecommend() == 1) {
				holder.im_zan.setBackgroundResource(R.drawable.im_zan_red);
			} else {
				holder.im_zan.setBackgroundResource(R.drawable.im_zan_default);
			}
			// Six image slots form two rows of three: 2 URLs hide the second row, make slot index
			// 2 invisible and load 2; 5 URLs keep both rows, make index 5 invisible and load 5;
			// more than 6 load only the first six.
			if (mList.get(position).getDoing().getImagelist() != null  && mList.get(position).getDoing().getImagelist().size() != 0) {
				final List<String> imageUrls = mList.get(position).getDoing()
						.getImagelist();
				holder.ll_image.setVisibility(View.VISIBLE);
				holder.ll_image2.setVisibility(View.VISIBLE);
				ArrayList<ImageView> image = new ArrayList<ImageView>();
				image.add(holder.image1);
				image.add(holder.image2);
				image.add(holder.image3);
				image.add(holder.image4);
				image.add(holder.image5);
				image.add(holder.image6);
				// All six slots are made visible first, since a recycled row may still carry slots
				// hidden for an earlier post.
				for (int i = 0; i < 6; i++) {
					image.get(i).setVisibility(View.VISIBLE);
				}
				int num = 6;
				if (imageUrls.size() > 6) {
					num = 6;
				} else {
					if (imageUrls.size() < 4) {
						holder.ll_image2.setVisibility(View.GONE);
						for (int i = imageUrls.size(); i < 3; i++) {
							// INVISIBLE rather than GONE keeps the empty cell's space, so the
							// shown images keep their size within the row.
							image.get(i).setVisibility(View.INVISIBLE);
						}
					} else {
						for (int i = imageUrls.size(); i < 6; i++) {
							image.get(i).setVisibility(View.INVISIBLE);
						}
					}
					num = imageUrls.size();
				}
				for (int k = 0; k < num; k++) {
					final int index = k;
					loadWebImage2(image.get(k), imageUrls.get(k));
					// Each slot captures its own index together with the full URL list and passes
					// both to the list-taking callback.
					image.get(k).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if (listener != null) {
								listener.onCustomerListener1(view, index, imageUrls);
							}
						}
					});
				}
			} else {
				holder.ll_image.setVisibility(View.GONE);
			}
			
			
			// The position here is the one the collapsible text reports back (given to it by
			// setDesc below), not the outer row position; it marks that post with status 1, which
			// setDefaultstatus restores on later binds.
			holder.tv_message.setOnCustomListener(new OnCustomListener() {

				@Override
				public void onCustomerListener(View v, int position) {
					mList.get(position).setStatus(1);
				}

				@Override
				public void onCustomerListener(View v, int position,
						List imageurl) {

				}
			});
			holder.tv_message.setDefaultstatus(mList.get(position).getStatus());
			String messageStr = mList.get(position).getDoing().getMessage();
			// With a non-empty link, the message shows as plain text in tv_weblink and opens
			// HTML5Activity on the link with a loading title; tv_message is hidden but is still
			// filled below.
			if(mList.get(position).getDoing().getLink()!=null&&!"".equals(mList.get(position).getDoing().getLink())){
				holder.tv_message.setVisibility(View.GONE);
				holder.tv_weblink.setVisibility(View.VISIBLE);
				holder.tv_weblink.setText( mList.get(position).getDoing().getMessage());
				holder.tv_weblink.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						FindMenuModel temp = new FindMenuModel();
						temp.setUrl(mList.get(position).getDoing().getLink());
						temp.setName("正在加载中……");
						context.startActivity(
								HTML5Activity.class, temp);
					}
				});
			}else{
				holder.tv_message.setVisibility(View.VISIBLE);
				holder.tv_weblink.setVisibility(View.GONE);			
			}
			holder.tv_message.setDesc(handlerStr(messageStr), position);
			// With no replies the card closes with im_list_bottom; with replies it uses
			// im_webview_bottom, so the card runs on into its child rows.
			if (mList.get(position).getDoing().getReply() == null
					|| mList.get(position).getDoing().getReply().size() == 0) {
				holder.im_list_bottom.setVisibility(View.VISIBLE);
				holder.im_webview_bottom.setVisibility(View.GONE);
			} else {
				holder.im_list_bottom.setVisibility(View.GONE);
				holder.im_webview_bottom.setVisibility(View.VISIBLE);
			}
		} else {// 运动
			
			holder.ll_webview.setVisibility(View.GONE);
			holder.ll_sport.setVisibility(View.VISIBLE);
			// 数据
			holder.tv_zan.setText(""+mList.get(position).getSport()
					.getRecommends());
			// Both counts go through string concatenation, so a number field shows as its decimal
			// text.
			holder.tv_huifu.setText(""+mList.get(position).getSport().getReplies());
			if (mList.get(position).getSport().getIsrecommend() == 1) {
				holder.im_zan.setBackgroundResource(R.drawable.im_zan_red);
			} else {
				holder.im_zan.setBackgroundResource(R.drawable.im_zan_default);
			}
			// Pace and run time go through the two DateUtil formatters, and pace gets a per-km
			// suffix.
			holder.tv_run.setText("跑了" + mList.get(position).getSport().getDistance()+"km");
			holder.tv_v.setText("配速:"
					+ DateUtil.TimeStampToTime2(mList.get(position).getSport().getPace())+"/km");
			holder.tv_run_time.setText("用时:"
					+ DateUtil.TimeStampToTime(mList.get(position).getSport().getRuntime()));
		
			if (mList.get(position).getSport().getReply() == null
					|| mList.get(position).getSport().getReply().size() == 0) {
				holder.im_list_bottom.setVisibility(View.VISIBLE);
				holder.im_webview_bottom.setVisibility(View.GONE);
			} else {
				holder.im_list_bottom.setVisibility(View.GONE);
				holder.im_webview_bottom.setVisibility(View.VISIBLE);
			}
			
		}
		// Delete uses the two-argument callback; like and reply use codes 1 and 2 with the post
		// position.
		holder.tv_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    if (listener != null) {
					listener.onCustomerListener1(v, position);
				}
			}
		});
		holder.im_zan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener1(v, position, 1);
				}
			}
		});
		holder.tv_huifu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener1(v, position, 2);
				}
			}
		});
		// The first row hides its top divider line.
		if (position == 0) {
			holder.im_line.setVisibility(View.GONE);
		} else {
			holder.im_line.setVisibility(View.VISIBLE);
		}
		

		// A clickable row consumes taps on its body itself, so touching the card does not reach
		// the list's own group-click handling.
		convertView.setClickable(true);
		return convertView;
	}

	/**
	 * Caches the views of one item_command reply row.
	 */
	class ViewHolder1 {
		TextView tv_msg;
		TextView tv_more_command;
		ImageView im_list_bottom;
		TextView tv_time;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView( final int groupPosition, final int position,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder1 holder;
		String rname = null;
		String msg = null;
		// Reuse needs both a recycled view and a match with the group of the last child row built;
		// any other case inflates a fresh row, so reuse happens only between children of one group
		// built one after another.
		if (convertView != null&&lastgroupid==getGroupId(groupPosition)) {
			holder = (ViewHolder1) convertView.getTag();
		} else {
			holder = new ViewHolder1();
			convertView = mInflater.inflate(R.layout.item_command, null);
			holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
			holder.tv_more_command = (TextView) convertView
					.findViewById(R.id.tv_more_command);
			holder.im_list_bottom = (ImageView) convertView
					.findViewById(R.id.im_list_bottom);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}
		lastgroupid = getGroupId(groupPosition);
		String author1;
		// A reply without a nested target shows the note, or the author when the note is empty,
		// followed by a full-width colon, and its own message.
		if (((Reply2Model) getChild(groupPosition, position)).getReply() == null) {
			if (TextUtils.isEmpty(((Reply2Model) getChild(groupPosition, position)).getNote())) {
				author1 = ((Reply2Model) getChild(groupPosition, position)).getAuthor() + "：";
			} else {
				author1 = ((Reply2Model) getChild(groupPosition, position)).getNote() + "：";
			}
			msg = ((Reply2Model) getChild(groupPosition, position)).getMessage();
		} else {
			// A reply to someone shows the sender (note, else author) without a colon; the target
			// is the reply's replycomment, or replyusername when that is null or empty, and the
			// text is the reply message.
			if ("".equals(((Reply2Model) getChild(groupPosition, position)).getNote()) ||((Reply2Model) getChild(groupPosition, position)).getNote() == null) {
				author1 = ((Reply2Model) getChild(groupPosition, position)).getAuthor();
			} else {
				author1 = ((Reply2Model) getChild(groupPosition, position)).getNote();
			}
			if ("".equals(((Reply2Model) getChild(groupPosition, position)).getReply().getReplycomment()) || ((Reply2Model) getChild(groupPosition, position)).getReply().getReplycomment() == null) {
				rname = ((Reply2Model) getChild(groupPosition, position)).getReply().getReplyusername();
			} else {
				rname = ((Reply2Model) getChild(groupPosition, position)).getReply().getReplycomment();
			}
			msg = ((Reply2Model) getChild(groupPosition, position)).getReply().getReplymessage();
		}
		 // A new WebSmileUtils is built and refreshed for every row before it turns emoticon codes
		 // into spans.
		 WebSmileUtils  smiley = new WebSmileUtils(0);
		 smiley.updateSmile();
		SpannableStringBuilder s = new SpannableStringBuilder();
		ForegroundColorSpan spanColor = new ForegroundColorSpan(
				context.getResources().getColor(R.color.tf25d53));
		// Plain form: the whole "name：" is coloured, so a sender "Ann" gives a span over indexes 0
		// to 4 of "Ann：".
		if (rname == null) {
			SpannableString spanString = new SpannableString(author1);
			spanString.setSpan(spanColor, 0, author1.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			s.append(spanString);
			Spannable span = smiley.getSmiledText(context, msg);
			s.append(span);
		} else {
			// Reply form reads "sender 回复 target：message"; the target span ends at rname.length,
			// so for "Bob：" it covers indexes 0 to 3 and leaves the colon unstyled.
			if (author1 != null) {
				// 发送
				SpannableString spanString = new SpannableString(author1);
				spanString.setSpan(new TextAppearanceSpan(context,
						R.style.style0), 0, author1.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 接收
				SpannableString spanString1 = new SpannableString(rname + "：");
				spanString1.setSpan(new TextAppearanceSpan(context,
						R.style.style0), 0, rname.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				s.append(spanString);
				s.append(" 回复 ");
				s.append(spanString1);
				Spannable span = smiley.getSmiledText(context,msg);
				s.append(span);
			}
		}
		holder.tv_msg.setText(s, TextView.BufferType.SPANNABLE);
		// Code 8 for the viewer's own reply, 7 otherwise; the index is
		// groupPosition*10000+position, so group 2 reply 5 sends 20005, which splits back with
		// /10000 and %10000 as long as a post has fewer than 10000 replies.
		holder.tv_msg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					if (ProtocolBill.getInstance().getUid().equals(((Reply2Model)getChild(groupPosition,position)).getAuthorid())) {
						listener.onCustomerListener1(view, groupPosition
								* 10000 + position, 8);
					} else {
						listener.onCustomerListener1(view, groupPosition
								* 10000 + position, 7);
					}
				}
			}
		});
		// The time label appends a delete or reply marker and sends the same 8 or 7 code and
		// packed index as the text.
		if (ProtocolBill.getInstance().getUid().equals(((Reply2Model)getChild(groupPosition,position)).getAuthorid())) {
			holder.tv_time.setText(DateUtil.getTime(((Reply2Model)getChild(groupPosition,position)).getDateline())
					+ " • 删除");
			holder.tv_time.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					listener.onCustomerListener1(view, groupPosition
							* 10000 + position, 8);
				}
			});
		} else {
			holder.tv_time.setText(DateUtil.getTime(((Reply2Model)getChild(groupPosition,position)).getDateline())
					+ " • 回复");
			holder.tv_time.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					listener.onCustomerListener1(view, groupPosition
							* 10000 + position, 7);
				}
			});
		}

		// 如果是最后一个评论
		if (position == getChildrenCount(groupPosition) - 1) {
		 if(mList.get(groupPosition).getDoing()==null){
			 // Shows "more" when the server total parsed from the text exceeds the loaded count,
			 // for example replies "12" with 3 loaded; text that is not an integer makes parseInt
			 // throw NumberFormatException.
			 if(Integer.parseInt( mList.get(groupPosition).getSport().getReplies())>getChildrenCount(groupPosition)){
				 holder.tv_more_command.setVisibility(View.VISIBLE);
			 }else{
					holder.tv_more_command.setVisibility(View.GONE);
			 }
		 }else{
			if(Integer.parseInt(mList.get(groupPosition).getDoing().getReplynum())>getChildrenCount(groupPosition)){
				holder.tv_more_command.setVisibility(View.VISIBLE);
			}else{
				holder.tv_more_command.setVisibility(View.GONE);
			}
		 }
			// Only the last reply of a group shows the bottom edge image; every other reply hides
			// both it and "more".
			holder.im_list_bottom.setVisibility(View.VISIBLE);
		} else {
			holder.tv_more_command.setVisibility(View.GONE);
			holder.im_list_bottom.setVisibility(View.GONE);
		}
		holder.tv_more_command.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Code 4 with the plain group position, not the packed index.
					listener.onCustomerListener1(v, groupPosition, 4);
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are never selectable; their taps come only from the tv_msg and tv_time
		// listeners.
		return false;
	}

	
	
	
	
	
	/**
	 * Counter shared by all avatar loads; loadWebImage1 raises it and writes it as a string into
	 * the view's plain tag.
	 */
	private int		flag	= 0;

	/**
	 * Lets the loader bind the result to the view itself, with the shared options.
	 */
	public void loadWebImage2(ImageView imageview,String url) {
		imageLoader.displayImage(url, imageview, options);
	}
	/**
	 * Avatar loading: the URL is stored under the im_head tag key and a placeholder is shown, then
	 * the bitmap is loaded without binding to the view.
	 */
	public void loadWebImage1(final ImageView imageview, final String url) {
		imageview.setTag(R.id.im_head, url);
		imageview.setImageResource(R.drawable.im_default_load_image);
		imageLoader.loadImage(url, options,
				new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// The tag is compared by reference with the captured URL, so the result is dropped
				// unless the view still holds that exact string object, which happens when the
				// view has been bound to another post in the meantime.
				if (imageview.getTag(R.id.im_head) != url) {
					return;
				}
				// With no view in the callback, the counter rises, the bitmap goes onto the
				// captured view and the counter text goes into the plain tag, a slot separate from
				// the keyed URL tag.
				if (view == null) {
					flag += 1;
					view = imageview;
					imageview.setImageBitmap(loadedImage);
					view.setTag(flag + "");
				} else {
					// The reference comparison is against a newly built string, so it holds for
					// any tag value and the bitmap is set.
					if (view.getTag() != String.valueOf(flag)) {
						imageview.setImageBitmap(loadedImage);
						view.setTag(flag + "");
					}
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		
		
	}
	/**
	 * Replaces the tap receiver for rows bound after this call; rows already bound keep listeners
	 * that read the field when tapped.
	 */
	public void setOnCustomListener(OnCustomListener1 listener) {
		this.listener = listener;
	}
	/**
	 * Turns emoticon codes in the post text into image spans with a freshly refreshed
	 * WebSmileUtils, the same way reply rows do.
	 */
	public Spannable handlerStr(String str) {
		 WebSmileUtils  smiley = new WebSmileUtils(0);
		 smiley.updateSmile();
		return smiley.getSmiledText(context, str);
	}

	/**
	 * Adding 0.5 before the cast rounds to nearest for positive values: 22 dp at density 2.0 gives
	 * 44.5, then 44 pixels.
	 */
	public int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * Builds inline images from the img source read as a file path; a decoded image is sized to 22
	 * dp square with its top one pixel up, and an unreadable path returns null.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			drawable = Drawable.createFromPath(source); // 根据 source
														// 创建drawable，具体情况请具体分析
			if (drawable != null) {
				drawable.setBounds(
						0,
						-1,
						DongtaiExpandableListAdapter.this
								.dip2px(22.0f),
						DongtaiExpandableListAdapter.this
								.dip2px(22.0f));
			}

			return drawable;
		}

	};

	/**
	 * Lays a ClickableSpan over exactly the URLSpan's range with its flags, so a tap opens the
	 * link in HTML5Activity; the URLSpan itself stays in place.
	 */
	private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,
			final URLSpan urlSpan) {
		int start = clickableHtmlBuilder.getSpanStart(urlSpan);
		int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
		int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
		ClickableSpan clickableSpan = new ClickableSpan() {
			public void onClick(View view) {
				Log.i("LOG", "onClick url=" + urlSpan.getURL());
				System.out.println("点击的url:" + urlSpan.getURL());
				FindMenuModel temp = new FindMenuModel();
				temp.setUrl(urlSpan.getURL());
				temp.setName("正在加载中……");
				context.startActivity(
						HTML5Activity.class, temp);
			}
		};
		clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
	}

	/**
	 * Parses the HTML with the file-path image getter, then wraps each link found across the whole
	 * text with setLinkClickable.
	 */
	private CharSequence getClickableHtml(final String html) {
		Spanned spannedHtml = Html.fromHtml(html, imageGetter, null);
		SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(
				spannedHtml);
		URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(),
				URLSpan.class);
		for (final URLSpan span : urls) {
			setLinkClickable(clickableHtmlBuilder, span);
		}
		return clickableHtmlBuilder;
	}

}
