/*
 * Shows one order's customer review: the launching intent gives an order id and type,
 * CommentDetailInfo.Appraise_Detail fetches the detail, and inDealUiListener fills the views once
 * the reply reports success. onCreate runs initData before initView because the two grid adapters
 * are built in initData and attached to the grids in initView. Tags from the reply are split by
 * TagType into two lists that back the positive and negative grids. Plain text fields pass through
 * setText, which shows a "暂无" hint instead of blank or "null" values.
 */
package com.drarono.cftdealer.activity.myshop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.engine.data.CommentDetailInfo;
import com.engine.data.PUResourceList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.myshop.SimpleGridAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.IntentUtils;
import com.drarono.utils.Utils;
import com.drarono.utils.circleImageView.CircleImageView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CommentDetailActivity extends BaseActivity {
	/**
	 * Filled by Appraise_Detail; updateView reads its fields only after a reply with MessageCode
	 * 0.
	 */
	private CommentDetailInfo mData;
	/**
	 * Both values come from the intent extras "orderid" and "type" and are sent with the detail
	 * request.
	 */
	private long orderid;
	private String type;
	private CircleImageView im_head;//头像
	private TextView user_name;//车主姓名
	private TextView phone;//手机号
	private TextView pingjia_label;//对**的评价
	private TextView processer;//订单处理人
	private TextView tv_level;//会员等级
	private RatingBar rating_pingjia;//车主评价
	private MyGridView gv_positive;//积极印象
	private MyGridView gv_navitive;//消极印象
	private TextView tv_pingjia;//车主评价
	private TextView pingjia_time;//评价时间
	private SimpleGridAdapter mAdapter;
	private SimpleGridAdapter mAdapter2;
	/**
	 * data1 collects tags with TagType "Y" and data2 those with "N"; the two adapters are built
	 * over these lists.
	 */
	private List<CommentDetailInfo.TagList> data1;
	private List<CommentDetailInfo.TagList> data2;
    private TextView yinxiang_note;
    private TextView pingjia_note;
    private ScrollView mscrollview;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingjia_detail_activity);
		initData();
        initView();
		updateUIbyData();
		showLoading(); 
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		// Leaving the page while the request is pending ends the loading state.
		if(isLoading())
            cancelLoading();
	}

	@Override
	protected void onDestroy() {

		
		super.onDestroy();
		mscrollview=null;
		im_head=null;
		user_name=null;
		phone=null;
		pingjia_label=null;
		processer=null;
		tv_level=null;
		rating_pingjia=null;
		tv_pingjia=null;
		pingjia_time=null;
		mData=null;
		// Adapters are cleared and released after the view references are dropped; the layout is
		// then swapped for an empty one.
		if(mAdapter!=null){
			mAdapter.clear();
			mAdapter=null;
		}
		
		if(mAdapter2!=null){
			mAdapter2.clear();
			mAdapter2=null;
		}
		
		 setContentView(R.layout.null_layout);
	}

	private void initData(){
		initBaseData();
		initProgress();
		Intent intent=getIntent();
		orderid=IntentUtils.getLongExtra(intent, "orderid");
		type=IntentUtils.getStringExtra(intent, "type");
		mData=new CommentDetailInfo();
		data1=new ArrayList<CommentDetailInfo.TagList>();
		data2=new ArrayList<CommentDetailInfo.TagList>();
		// updateView adds tags to data1 and data2 and then calls notifyDataSetChanged on these
		// adapters.
		mAdapter=new SimpleGridAdapter(this,data1);
		mAdapter2=new SimpleGridAdapter(this,data2);
	}

	private void initView(){
       mscrollview=(ScrollView) findViewById(R.id.scrollview);
       // Starts the page at the top of the scroll view.
       mscrollview.smoothScrollTo(0, 0);
	   im_head=(CircleImageView) findViewById(R.id.im_head);
	   user_name=(TextView) findViewById(R.id.user_name);
	   phone=(TextView) findViewById(R.id.phone);
	   pingjia_label=(TextView) findViewById(R.id.pingjia_label);
	   processer=(TextView) findViewById(R.id.processer);
	   tv_level=(TextView) findViewById(R.id.tv_level);
	   rating_pingjia=(RatingBar) findViewById(R.id.rating_pingjia);
	   gv_positive=(MyGridView) findViewById(R.id.gv_positive);
	   gv_positive.setAdapter(mAdapter);
	   gv_positive.setNumColumns(2);
	   gv_navitive=(MyGridView) findViewById(R.id.gv_navitive);
	   gv_navitive.setAdapter(mAdapter2);
	   gv_navitive.setNumColumns(2);
	   // The negative grid is kept at least 14 pixels high.
	   gv_navitive.setMinimumHeight(14);
	   yinxiang_note=(TextView) findViewById(R.id.yinxiang_note);
	   tv_pingjia=(TextView) findViewById(R.id.tv_pingjia);
	   pingjia_note=(TextView) findViewById(R.id.pingjia_note);
	   pingjia_time=(TextView) findViewById(R.id.pingjia_time);
	}
    
	private void updateUIbyData(){
		// The reply is delivered to inDealUiListener, which also ends the loading state that
		// onCreate shows.
		mData.Appraise_Detail("commentdatail", this, orderid,type, inDealUiListener);
	}

	private TransportNetwork.OnBackDealUiListener inDealUiListener=new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {
	          // Loading is cancelled on both outcomes; any MessageCode other than 0 shows
	          // MessageName in a dialog and leaves the views empty.
	          cancelLoading();
		      if(inCmdBack.mCmdBackMesg.MessageCode==0){
			          updateView();
		      }else{
			          BaseFun.showPositiveDialog(CommentDetailActivity.this, inCmdBack.mCmdBackMesg.MessageName);
		      }
		}
	};
	
	private void updateView(){
	
		// Loads the user's image as a 65 dp square, with custom_default_face as the fallback
		// drawable.
		PUResourceList.setImageStatic(this, im_head, R.drawable.custom_default_face,mData.UserImgUrl,Utils.dp2px(this, 65.0F), Utils.dp2px(this, 65.0F),true);
		setText(user_name, mData.UserName);
		// Html.fromHtml wraps OrderTypeName in green between "对" and "的评价".
		pingjia_label.setText(Html.fromHtml("对"+"<font color=\"#009944\">"+mData.OrderTypeName+"</font>"+"的评价"));
		setText(phone, "手机号: "+mData.UserPhone);
		setText(processer, "订单处理人: "+mData.DealerUserName);
		setText(tv_level, mData.LevelName);
		// Both the star count and the rating are AvgAppraise cut to an int, so 4.6 gives 4 stars,
		// all filled.
		rating_pingjia.setNumStars((int) mData.AvgAppraise);
		rating_pingjia.setRating((int)mData.AvgAppraise);
		
		// With no tags, only the "no impression" note shows and both grids are hidden.
		if(mData.taglist==null||mData.taglist.size()==0){
		   yinxiang_note.setVisibility(View.VISIBLE);
		   gv_navitive.setVisibility(View.GONE);
		   gv_positive.setVisibility(View.GONE);
		}else{
		    yinxiang_note.setVisibility(View.GONE);
		// Tags whose TagType is neither "Y" nor "N" are not shown in either grid.
		for (CommentDetailInfo.TagList tagList : mData.taglist) {
			if(tagList.TagType.equals("Y")){
				data1.add(tagList);
			}else if(tagList.TagType.equals("N")){
				data2.add(tagList);
			}
		}
	   // Each grid is visible only if at least one tag of its kind was found.
	   if(data1==null||data1.size()==0){
		   gv_positive.setVisibility(View.GONE);
	   }else{
		   gv_positive.setVisibility(View.VISIBLE);
	   }
	   if(data2==null||data2.size()==0){
		   gv_navitive.setVisibility(View.GONE);
	   }else{
		   gv_navitive.setVisibility(View.VISIBLE);
	   }
		
		mAdapter.notifyDataSetChanged();
		mAdapter2.notifyDataSetChanged();
		}
		String apContent=mData.ApContent;
		// The review text counts as present only if it is non-null, contains something besides
		// spaces, and is not the literal "null"; a value of "   " shows pingjia_note instead.
		if(apContent!=null&&!"".equals(apContent.replace(" ", ""))&&!"null".equals(apContent)){
			tv_pingjia.setVisibility(View.VISIBLE);
			pingjia_note.setVisibility(View.GONE);
			tv_pingjia.setText(apContent);
			tv_pingjia.setHint("");
		}else{
			tv_pingjia.setVisibility(View.GONE);
			pingjia_note.setVisibility(View.VISIBLE);
			tv_pingjia.setText("");
			tv_pingjia.setHint("该用户未做任何评价");
		}
		
		setText(pingjia_time, mData.CreateTime);
	}

	public void onBackClick(View v){
		finish();
	}
	
	/**
	 * A null view is ignored. A value that is null, only spaces or "null" becomes empty text with
	 * the hint "暂无". For phone, a null UserPhone is joined into "手机号: null", which does not match
	 * "null", so the prefix is still shown.
	 */
	private void setText(TextView tv ,String t){
		if(tv!=null){
   		    if(t!=null&&!"".equals(t.replace(" ", ""))&&!"null".equals(t)){
   			    tv.setText(t);
   			    tv.setHint("");
   		    }else{
   			    tv.setText("");
   			    tv.setHint("暂无");
   		    }
			
		}
		
	}
	
}
