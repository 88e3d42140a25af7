/*
 * Binds a list of IMMessage chat records to ListView rows, choosing one of four row layouts by
 * direction (received or sent) and message type, then filling the date, avatar and the text,
 * picture, map or video thumbnail, rich card or voice bubble. getView stores each row's ViewHolder
 * in the shared mViewHolder list under an integer tag, which is also set on the row view. The
 * voice, picture and resend click handlers read that tag back from a grandparent view and look the
 * holder up in the list. Voice clips play through one shared MediaPlayer in playMusic, and one
 * shared AnimationDrawable is stopped and rewound when another clip starts or playback completes.
 * Resending asks for confirmation, takes a new id from a counter in SharedPreferences and passes
 * the message to the hosting CFTChatActivity.
 */
package com.drarono.cftdealer.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.data.PUResourceList;
import com.engine.pub.PUImageDeal;
import com.engine.pub.PUImageMemCash;
import com.engine.pub.PUMemInfo;
import com.engine.pub.SDFiletools;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.CftApplication;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.message.CFTChatActivity;
import com.drarono.cftdealer.activity.message.ImageShower;
import com.drarono.cftdealer.activity.message.RescuePositionActivity;
import com.drarono.cftdealer.activity.message.TuwenDetailActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.pub.pubContans;
import com.drarono.manager.MessageManager;
import com.drarono.model.IMMessage;
import com.drarono.utils.BitmapCommon;
import com.drarono.utils.CommonUtils;
import com.drarono.utils.FaceTextUtils;
import com.drarono.utils.L;
import com.drarono.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("NewApi")
public class MessageListAdapter extends BaseAdapter {
	// 聊天记录列表
	private List<IMMessage> items;
	// LayoutInflater 对象
	private LayoutInflater inflater;
	// Context 对象
	private Context context;
	// ListView
	private ListView adapterList;
	/**
	 * The row currently being bound, overwritten on every getView call; click handlers capture
	 * final locals instead of reading this field later.
	 */
	private IMMessage message;
	/**
	 * Avatar URL for received rows; it is loaded only when it starts with "http", otherwise the
	 * default face is shown.
	 */
	private String wxUserPic;
	private String nickname;
	/**
	 * Avatar URL for sent rows, handled the same way but with user_default_face as the fallback.
	 */
	private String delarUserPic;
	private MessageManager msgManager;
	private FinalBitmap bitmapManager;
	// 语音开始动画
	private AnimationDrawable animDrawable;
	/**
	 * Directory where voice files named from a path's hashCode are looked up; it is also the
	 * prefix for local rich-card ("N") images.
	 */
	private static final String PATH = "/sdcard/MyVoiceForder/Record/";
	private static final String PATHIMG = "/sdcard/MyImageForder/Record/";
	/**
	 * One entry per tag value: getView replaces any holder with the same tag before appending, and
	 * click handlers search this list by tag.
	 */
	private List<ViewHolder> mViewHolder = new ArrayList<ViewHolder>();
	/**
	 * Scratch bitmap reused by whichever row is currently binding a placeholder or a local
	 * picture.
	 */
	private Bitmap bp;
	// 播放音频的对象
	public MediaPlayer mMediaPlayer = new MediaPlayer();
	private String mapcontent = "";
	private CftApplication cftApp;
	/**
	 * "L" when a received clip's left-side animation is running, "R" when a sent clip's right-side
	 * animation is running.
	 */
	private String voicetype;// 语音播放的类型

	public MessageListAdapter(Context context, List<IMMessage> items,
			String delarUserPic, String wxUserPic, String NickName,
			ListView adapterList) {
		this.context = context;
		this.items = items;
		this.adapterList = adapterList;
		this.delarUserPic = delarUserPic;
		this.wxUserPic = wxUserPic;
		this.nickname = NickName;
		cftApp = CftApplication.getInstance();
		bitmapManager = BaseActivity.getInstance().getBitmapManager();
		// Loading and failure placeholders are both set to photo_normal on the shared bitmap
		// manager.
		bitmapManager.configLoadfailImage(R.drawable.photo_normal);
		bitmapManager.configLoadingImage(R.drawable.photo_normal);

		msgManager = MessageManager.getInstance(context);
	}

	public void setDataSet(List<IMMessage> data) {
		items = data;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the data, redraws, and scrolls so the last (newest) message is selected.
	 */
	public void refreshList(List<IMMessage> items) {
		this.items = items;
		notifyDataSetChanged();
		adapterList.setSelection(items.size() - 1);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when messages are inserted above.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 如果inflater对象为null则初始化
		if (inflater == null) {
			// The inflater is fetched lazily on the first getView and kept for later rows.
			inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}
		message = items.get(position);
		if (message == null || "".equals(message)) {
			return null;
		}

		Intent intent = new Intent();

		ViewHolder holder = null;
		// A fresh row is built when there is no recycled view or when the recycled view holds
		// nothing under key 2130837745 + position; otherwise its plain tag is read back as the
		// holder.
		if (convertView == null
				|| convertView.getTag(2130837745 + position) == null) {
			// 判断消息类型
			if (message.getSendtype() == 1) {
				if (message.getMsgtype().equals("P")
						|| message.getMsgtype().equals("M")
						|| message.getMsgtype().equals("V")) {
					convertView = inflater.inflate(R.layout.chat_rce_picture,
							null);
				} else
					convertView = inflater
							.inflate(R.layout.formclient_chat_in, null);
			} else {
				if (message.getMsgtype().equals("P")
						|| message.getMsgtype().equals("N")) {
					convertView = inflater.inflate(R.layout.chat_send_picture,
							null);
				} else {
					convertView = inflater.inflate(R.layout.formclient_chat_out,
							null);
				}
			}

			holder = new ViewHolder();
			holder.wxuserImage = ((ImageView) convertView
					.findViewById(R.id.from_head));

			holder.imageMsg = ((ImageView) convertView
					.findViewById(R.id.send_picture));
			holder.dateView = ((TextView) convertView
					.findViewById(R.id.formclient_row_date));
			holder.msgView = ((TextView) convertView
					.findViewById(R.id.formclient_row_msg));
			holder.voiceTimeView = ((TextView) convertView
					.findViewById(R.id.voice_time));
			holder.imageSend = ((ImageView) convertView
					.findViewById(R.id.anim_sending));
			holder.noreadView = ((ImageView) convertView
					.findViewById(R.id.no_read));
			holder.resendView = ((ImageView) convertView
					.findViewById(R.id.im_resend));

			holder.immessage = message;
			// The tag is 2130837745 + position, for example 2130837748 at position 3; it stays
			// within int range for positions up to 16645902. The same value goes on the row view
			// so handlers can parse it with Integer.parseInt.
			int tag = 2130837745 + position;
			holder.tag = tag;

			convertView.setTag(Integer.valueOf(2130837745 + position));
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any older holder with the same tag is dropped before this one is appended. The click
		// handlers scan the whole list for the entry with a matching tag.
		for (int i = mViewHolder.size() - 1; i >= 0; i--) {
			if (mViewHolder.get(i).tag.intValue() == holder.tag.intValue())
				mViewHolder.remove(i);
		}
		mViewHolder.add(holder);
		String sendtime = TimeUtil.chatTime(message.getSendtime());
		holder.dateView.setText(sendtime);
		// Any exception while binding is logged, and the partly filled row is still returned.
		try {
			// 聊天发送类型 1是接收，2是发送
			if (message.getSendtype() == 1)// 接收
			{
				if (wxUserPic != null && wxUserPic.startsWith("http"))
					bitmapManager.display(holder.wxuserImage, wxUserPic,
							R.drawable.custom_default_face,
							R.drawable.custom_default_face, null);
				else
					holder.wxuserImage
							.setImageResource(R.drawable.custom_default_face);

				// Map ("M") and video ("V") rows show a fixed placeholder drawable rather than
				// loaded content; only map rows get a click that opens RescuePositionActivity.
				if (message.getMsgtype().equals("M")
						|| message.getMsgtype().equals("V")) {

					mapcontent = message.getMsgcontent();
					final String rescueStr = message.getMsgcontent();
					if (message.getMsgtype().equals("M"))
						bp = BitmapCommon.drawableToBitmap(context
								.getResources()
								.getDrawable(R.drawable.rescue_map));
					if (message.getMsgtype().equals("V"))
						bp = BitmapCommon.drawableToBitmap(context
								.getResources()
								.getDrawable(R.drawable.vedio_noplay));
					L.d("hxh", "height  " + bp.getHeight() + "  width:"
							+ bp.getWidth());

					RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.imageMsg
							.getLayoutParams(); // 取控件imageMsg当前的布局参数

					// The placeholder is always shown in a 360 x 210 area, whatever the drawable's
					// own size.
					linearParams.height = 210;
					linearParams.width = 360;
					holder.imageMsg.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件imageMsg
					holder.imageMsg.setImageBitmap(bp);
					if (message.getMsgtype().equals("M"))
						holder.imageMsg.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// This uses the Intent created earlier in this getView call, so
								// extras accumulate on the same object if the row is clicked
								// again.
								intent.putExtra("RescueStr", rescueStr);
								intent.putExtra("NickName", nickname);
								intent.setClass(context,
										RescuePositionActivity.class);
								context.startActivity(intent);
							}

						});

				} else if (message.getMsgtype().equals("P")) {
					// Content is a path or URL; a value ending in "jpg" is treated as a local file
					// and decoded within 300 x 200 only to pick the view's orientation.
					String imgFilePath = message.getMsgcontent();

					if (imgFilePath.endsWith("jpg"))// 本地
					{
						bp = BitmapCommon.getBitmapFrom(imgFilePath, 300, 200);
						L.d("hxh", "height  " + bp.getHeight() + "  width:"
								+ bp.getWidth());

						RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.imageMsg
								.getLayoutParams(); // 取控件imageMsg当前的布局参数

						// Taller than wide gives 250 wide by 400 high; otherwise, including square
						// images, it gives 400 wide by 250 high. For example, a 200 x 300 decode
						// becomes a 250 x 400 view.
						if (bp.getHeight() > bp.getWidth()) {
							linearParams.height = 400;
							linearParams.width = 250;
							holder.imageMsg.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件imageMsg
						} else {
							linearParams.height = 250;
							linearParams.width = 400;
							holder.imageMsg.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件imageMsg

						}

					}

					// The picture itself is always loaded here, for local and remote paths alike.
					bitmapManager.displayforChat(holder.imageMsg, imgFilePath);

					final String dir = imgFilePath;
					holder.imageMsg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Received pictures always open the viewer with resend "N".
							intent.putExtra("resend", "N");
							intent.putExtra("dir", dir);
							intent.setClass(context, ImageShower.class);
							context.startActivity(intent);
						}

					});

				} else if (message.getMsgtype().equals("S")) {

					CommonUtils.getMediaPath(items, message.getMsgcontent());

					// Voice content is "path&seconds". Without "&", the duration is read from a
					// local .amr file named from the path's hashCode with '-' replaced by '_'; for
					// example, hash -12345 gives PATH + "_12345.amr".
					String[] strarray = message.getMsgcontent().split("&");
					String voiceFileDir = strarray[0];
					String voiceTime = "";
					if (strarray.length > 1) {
						voiceTime = strarray[1];
					} else {
						String newpath = String
								.valueOf(voiceFileDir.hashCode()).replaceAll(
										"-", "_");
						String pathName = PATH + newpath + ".amr";
						File file = new File(pathName);
						long voiceLength = CommonUtils.getAmrDuration(file);
						voiceTime = voiceLength + "";

					}

					// A non-numeric length throws here. The outer catch then logs it, and the
					// row is returned with only the date and avatar set.
					int length = Integer.parseInt(voiceTime);// 返回语音长度
					String msgViewLength = "";
					holder.voiceTimeView.setVisibility(View.VISIBLE);
					if (message.getIsread() == 0) {
						holder.noreadView.setVisibility(View.VISIBLE);
					}
					holder.voiceTimeView.setText(voiceTime + "\"");
					// The bubble widens by two spaces per second, so a 5-second clip gets 10
					// spaces of padding.
					for (int i = 0; i < length; i++) {
						msgViewLength += "  ";
					}
					holder.msgView.setText(msgViewLength);
					holder.msgView.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.voice_left, 0, 0, 0);

					final ViewHolder voiceHolder = holder;
					holder.msgView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ViewHolder viewholder = new ViewHolder();

							// This relies on the layout nesting: the clicked view's grandparent is
							// the row view that carries the Integer tag.
							View fview = (View) v.getParent().getParent();
							int index = Integer.parseInt(fview.getTag()
									.toString());
							int len = mViewHolder.size();
							for (int i = 0; i < len; i++) {
								// There is no break here; the last holder with a matching tag is
								// the one used below.
								if (mViewHolder.get(i).tag.intValue() == index) {
									viewholder = mViewHolder.get(i);

									// The message is marked read in memory here and in storage
									// through updateVoiceMessage below, so a rebind hides the
									// unread dot.
									mViewHolder.get(i).immessage.setIsread(1);

								}
							}

							IMMessage msg = viewholder.immessage;
							voiceHolder.noreadView.setVisibility(View.GONE);
							msgManager.updateVoiceMessage(msg, msg
									.getMsgSendid()
									+ "");
							L.d("test", "read msgid" + msg.getMsgSendid());

							// Any clip animation already running is stopped and rewound to frame 0
							// before the new one starts, so only one bubble animates.
							if (animDrawable != null) {
								animDrawable.stop();
								animDrawable.selectDrawable(0);
							}
							// Index 0 is the left compound drawable set above; voice_left must be
							// an AnimationDrawable for this cast to succeed.
							animDrawable = (AnimationDrawable) voiceHolder.msgView
									.getCompoundDrawables()[0];
							voicetype = "L";

							animDrawable.start();

							playMusic(voiceFileDir);
						}

					});
				} else {

					// All other received types are treated as text, with face codes converted into
					// a spannable.
					CharSequence convertNormalStringToSpannableString = FaceTextUtils
							.convertNormalStringToSpannableString(context,
									message.getMsgcontent(), cftApp);

					holder.msgView.setText(convertNormalStringToSpannableString);
				}

			} else// 发送
			{
				if (delarUserPic != null && delarUserPic.startsWith("http"))
					bitmapManager.display(holder.wxuserImage, delarUserPic,
							R.drawable.user_default_face,
							R.drawable.user_default_face, null);
				else
					holder.wxuserImage
							.setImageResource(R.drawable.user_default_face);
				if (message.getMsgtype().equals("N")) {

					// Rich-card content is "image|m|url", split on the literal "|m|"; the url part
					// is empty when the separator is absent.
					String[] strarray = message.getMsgcontent()
							.split("\\|m\\|");

					String imgFilePath = strarray[0];
					String urlPath = "";
					if (strarray.length > 1)
						urlPath = strarray[1];
					Bitmap vBitmap;
					int height;
					int width;
					// A non-http image is read locally from PATH + url + "TW.ajpg". A remote image
					// is fetched with mOnDataBackGetImage as the callback, and its cached file is
					// then looked up to get its dimensions.
					if (!imgFilePath.startsWith("http")) {

						imgFilePath = PATH + urlPath + "TW.ajpg";
						PUResourceList.setLocalImageByFileStatic(context,
								holder.imageMsg, imgFilePath, 400, 226, true);

						vBitmap = PUImageMemCash.getBitmapByFileStatic(context,
								imgFilePath, 100, 100, true);
					} else {
						PUResourceList.setImageStatic(holder.tag + "", context,
								holder.imageMsg, R.drawable.tuwen_nomal,
								imgFilePath, mOnDataBackGetImage, 400, 226,
								true);
						String vFileName = PUImageDeal
								.getImageNameByUrl(imgFilePath);
						String vFileFullName = SDFiletools.getFullImageName(
								context, vFileName);
						vBitmap = PUImageMemCash.getBitmapByFileStatic(context,
								vFileFullName, 100, 100, true);

					}

					// When no bitmap is available yet, the default 400 x 226 proportions are used.
					if (vBitmap == null) {
						// 修改View的宽度
						height = 226;
						width = 400;
					} else {
						height = vBitmap.getHeight();
						width = vBitmap.getWidth();

					}

					RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.imageMsg
							.getLayoutParams(); // 取控件imageMsg当前的布局参数
					linearParams.width = 400;
					// The width is fixed at 400 and the height keeps the bitmap's aspect with
					// integer division; for example, a 100 x 56 bitmap gives 56 * 400 / 100 = 224.
					linearParams.height = height * 400 / width;
					holder.imageMsg.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件imageMsg
					// 显式设置ImageView的ScaleType,这里的FIT_XY代表放大或缩小
					holder.imageMsg.setScaleType(ImageView.ScaleType.FIT_XY);
					// Colour 0 is fully transparent, so no background shows around the FIT_XY
					// image.
					holder.imageMsg.setBackgroundColor(0);
					final String url = urlPath;
					holder.imageMsg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// This handler builds its own Intent and opens the card's detail page
							// with the url part only.
							Intent intent = new Intent(context,
									TuwenDetailActivity.class);
							intent.putExtra(TuwenDetailActivity.ACTIVITY_URL,
									url);
							context.startActivity(intent);
						}
					});

				} else if (message.getMsgtype().equals("P")) {
					// Unlike the received branch, a local "jpg" is decoded and set directly, and
					// only remote paths go through displayforChat.
					String imgFilePath = message.getMsgcontent();
					if (imgFilePath.endsWith("jpg"))// 本地
					{
						bp = BitmapCommon.getBitmapFrom(imgFilePath, 300, 200);
						L.d("hxh", "height  " + bp.getHeight() + "  width:"
								+ bp.getWidth());

						RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.imageMsg
								.getLayoutParams(); // 取控件imageMsg当前的布局参数
						if (bp.getHeight() > bp.getWidth()) {
							linearParams.height = 400;
							linearParams.width = 250;
							holder.imageMsg.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件imageMsg
						} else {
							linearParams.height = 250;
							linearParams.width = 400;
							holder.imageMsg.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件imageMsg

						}
						holder.imageMsg.setImageBitmap(bp);
					} else {

						bitmapManager.displayforChat(holder.imageMsg,
								imgFilePath);
					}

					final String dir = imgFilePath;
					holder.imageMsg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ViewHolder holder = new ViewHolder();
							View fview = (View) v.getParent().getParent();
							int index = Integer.parseInt(fview.getTag()
									.toString());
							int len = mViewHolder.size();
							for (int i = 0; i < len; i++) {
								if (mViewHolder.get(i).tag.intValue() == index)
									holder = mViewHolder.get(i);
							}
							// Visibility 0 is View.VISIBLE: when the resend button is showing, the
							// viewer opens with resend "Y".
							if (holder.resendView.getVisibility() == 0) {
								intent.putExtra("resend", "Y");
							} else
								intent.putExtra("resend", "N");
							intent.putExtra("dir", dir);
							intent.setClass(context, ImageShower.class);
							context.startActivity(intent);
						}

					});

				} else if (message.getMsgtype().equals("S")) {

					CommonUtils.getMediaPath(items, message.getMsgcontent());

					String[] strarray = message.getMsgcontent().split("&");
					String voiceFileDir = strarray[0];
					String voiceTime = "";
					if (strarray.length > 1) {
						voiceTime = strarray[1];
					} else {
						String newpath = String
								.valueOf(voiceFileDir.hashCode()).replaceAll(
										"-", "_");
						String pathName = PATH + newpath + ".amr";
						File file = new File(pathName);
						long voiceLength = CommonUtils.getAmrDuration(file);
						voiceTime = voiceLength + "";

					}

					int length = Integer.parseInt(voiceTime);// 返回语音长度
					// 动态赖新聊天列表的宽度
					String msgViewLength = "";
					holder.voiceTimeView.setVisibility(View.VISIBLE);
					holder.voiceTimeView.setText(voiceTime + "\"");
					for (int i = 0; i < length; i++) {
						msgViewLength += "  ";
					}
					holder.msgView.setText(msgViewLength);
					// The animation sits in the right compound drawable, which is why the click
					// handler reads index 2.
					holder.msgView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.voice_right, 0);
					L.d("hxh", "voiceFileDir:" + voiceFileDir);
					final ViewHolder voiceHolder = holder;
					// Sent clips only animate and play; unlike received clips, they do not change
					// read state.
					holder.msgView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (animDrawable != null) {
								animDrawable.stop();
								animDrawable.selectDrawable(0);
							}
							animDrawable = (AnimationDrawable) voiceHolder.msgView
									.getCompoundDrawables()[2];
							voicetype = "R";
							animDrawable.start();

							playMusic(voiceFileDir);
						}

					});

				} else {
					CharSequence convertNormalStringToSpannableString = FaceTextUtils
							.convertNormalStringToSpannableString(context,
									message.getMsgcontent(), cftApp);
					holder.msgView.setText(convertNormalStringToSpannableString);
				}

				// 根据发送状态显示发送进度或重发按钮
				if (message.getIssend() == 2)
					holder.imageSend.setVisibility(View.VISIBLE);
				else if (message.getIssend() == 1) {
					holder.imageSend.setVisibility(View.GONE);
					holder.resendView.setVisibility(View.VISIBLE);
				} else {
					holder.imageSend.setVisibility(View.GONE);
					holder.resendView.setVisibility(View.GONE);
				}

				// The one shared resend listener is attached to every sent row; it finds its row
				// through the tag.
				holder.resendView.setOnClickListener(mButtonResendClick);
			}
		} catch (Exception e) {
			Log.e("MessageListAdapter", "bind failed", e);
		}
		return convertView;
	}

	/**
	 * Called when a remote rich-card image fetch finishes; on MessageCode 0 the whole list is
	 * redrawn, so rows rebind using the cached file and its real dimensions.
	 */
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetImage = new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				MessageListAdapter.this.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Per-row view references, plus the tag and the message that were current when the holder was
	 * created.
	 */
	static class ViewHolder {
		ImageView wxuserImage;// 微信头像
		ImageView imageMsg;// 消息图片
		TextView dateView;// 时间
		TextView msgView;// 消息
		TextView voiceTimeView;// 语音时间
		ImageView imageSend;// 发送状态
		ImageView noreadView;// 语音未读标示

		Integer tag;
		IMMessage immessage;
		ImageView resendView;
	}

	/**
	 * Returns false when the file does not exist or cannot be decoded within 300 x 300. Otherwise
	 * it swaps the view's width and height when the bitmap and view orientations disagree, then
	 * hands the bitmap to PUResourceList.
	 */
	public boolean setImageView(Activity inActivity, ImageView inImageview,
			String inFllFileName) {
		Log.d("xmx", "local full name:" + inFllFileName);
		if (SDFiletools.fileExists(inFllFileName)) {
			Log.d("xmx", "localfile:" + inFllFileName);
			Bitmap vBitmap = PUImageMemCash.getBitmapByFileStatic(context,
					inFllFileName, 300, 300, true);
			PUMemInfo.logMemInfo(inActivity);
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) inImageview
					.getLayoutParams();
			if (vBitmap == null) {
				return false;
			} else {
				// For example, 400 x 250 params with a portrait bitmap become 250 x 400. A square
				// bitmap matches neither condition, so its params are kept.
				if ((vBitmap.getHeight() > vBitmap.getWidth() && linearParams.height < linearParams.width)
						|| (vBitmap.getHeight() < vBitmap.getWidth() && linearParams.height > linearParams.width)) {
					int temp = linearParams.height;
					linearParams.height = linearParams.width;
					linearParams.width = temp;
					inImageview.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件inImageview

				} else
					inImageview.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件inImageview
				Log.d("xmx", "linearParams getHeight :" + linearParams.height
						+ "linearParams width :" + linearParams.width);

				PUResourceList vResourceList = PUResourceList
						.getPUResourceList();
				vResourceList.setImageViewBitmap(inActivity, inImageview,
						vBitmap);

				return true;
			}
		}
		return false;
	}

	/**
	 * A stored 0 means no counter yet: msgStartID is returned and msgStartID+1 is stored. Otherwise the stored
	 * value is returned and value+1 is written back.
	 */
	private int getAutoAddSendID() {
		// Mode 0 is MODE_PRIVATE, and commit writes synchronously before the id is returned. For
		// example, a stored 57 returns 57 and leaves 58.
		SharedPreferences pref = context.getSharedPreferences(
				pubContans.PREF_NAME, 0);
		int mMsgSendID = pref.getInt("msgID", 0);
		if (mMsgSendID == 0) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("msgID", pubContans.msgStartID + 1);
			editor.commit();
			mMsgSendID = pubContans.msgStartID;
		} else {
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("msgID", mMsgSendID + 1);
			editor.commit();
		}
		return mMsgSendID;
	}

	/**
	 * A single listener instance shared by all rows; its holder and immessage fields carry the
	 * clicked row into the dialog callback, so a second click before confirming overwrites them.
	 */
	private View.OnClickListener mButtonResendClick = new View.OnClickListener() {

		IMMessage immessage;
		ViewHolder holder;

		@Override
		public void onClick(View v) {

			View fview = (View) v.getParent().getParent();
			int index = Integer.parseInt(fview.getTag().toString());
			for (int i = 0; i < mViewHolder.size(); i++) {
				if (mViewHolder.get(i).tag.intValue() == index)
					holder = mViewHolder.get(i);
			}
			immessage = holder.immessage;
			// Left button "取消" does nothing; right button "重发" resends.
			BaseFun.showCustomDoubleDialog(context, "", "重发该消息？", "取消", "重发",
					new BaseFun.CustomDialogInterface() {

						@Override
						public void onRightProcess() {
							// Visibility flips to "sending" only after sendMessage returns, so a
							// thrown exception leaves the resend button showing.
							try {
								((CFTChatActivity) context).sendMessage(
										immessage, getAutoAddSendID(),
										immessage.getMsgtype());
								holder.resendView.setVisibility(View.GONE);
								holder.imageSend.setVisibility(View.VISIBLE);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onLeftProcess() {
						}
					});

		}
	};

	/**
	 * 
	 * @Title: playMusic
	 * @Description: 播放语音
	 * @param name 文件路径
	 */
	public void playMusic(String name) {
		// Plays one file at a time through the shared player: stop if playing, reset, set source,
		// prepare synchronously, then start. Exceptions are printed and playback does not start.
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			// reset returns the player to its idle state, the only state in which setDataSource is
			// allowed, even after a completed or stopped clip.
			mMediaPlayer.reset();// 重置为初始状态
			mMediaPlayer.setDataSource(name);
			L.d("HXH", name);
			mMediaPlayer.prepare();// 缓冲

			mMediaPlayer.start();// 开始或恢复播放
			mMediaPlayer.setVolume((float) 0.81, (float) 0.82);
			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							L.d("hxh", "播放完毕");
							// animDrawable is whichever bubble animation was started last; it is
							// rewound to frame 0 for both "L" and "R".
							animDrawable.stop();
							if (voicetype.equals("L"))
								animDrawable.selectDrawable(0);
							if (voicetype.equals("R"))
								animDrawable.selectDrawable(0);

						}
					});

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
