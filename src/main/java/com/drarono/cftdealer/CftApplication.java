/*
 * Holds process-wide state for the Android app and turns chat face codes of the form "/:..." into
 * bracketed text labels and drawable resource ids. onCreate records the instance and fills the
 * index-keyed regex map and label map. replaceQqFace walks indexes 1 to 100 and rewrites matches
 * of each index's regex into the label stored under the same index. isQqFace checks for any code
 * with one combined regex, the label map resolves labels to images, and the code map pairs raw
 * codes with labels directly. A static alive flag lives alongside, and setting it stops the shared
 * transport queue.
 */
package com.drarono.cftdealer;

import android.app.Application;
import android.content.Context;

import com.engine.pub.TransportQueue;
import com.drarono.utils.L;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The framework calls onCreate on this object, and that call is what records the instance and
 * loads the two index-keyed maps.
 */
public class CftApplication extends Application {
	/**
	 * Assigned in onCreate. While it is still null, getInstance falls back to a plainly
	 * constructed object.
	 */
	private static CftApplication mInstance = null;
	/**
	 * Starts false and changes only through setAlive.
	 */
	private static boolean mAlive = false;
	public boolean m_bKeyRight = true;
	// 全局数据变量区.
	public static final String strKey = "YOUR_APP_KEY";

	/**
	 * Label to drawable resource id, filled by initFaceMap. As a LinkedHashMap it iterates in
	 * insertion order, which follows the smiley_N numbering.
	 */
	private Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();
	/**
	 * Raw face code to label, filled by initFaceStrMap. Its keys are literal text, not regex
	 * sources.
	 */
	private Map<String,String> mFaceStrMap = new LinkedHashMap<String,String>();
	/**
	 * Index to regex source for one face code. Index i is paired with the label at the same index
	 * in mFaceValueMap.
	 */
	private  Map<Integer,String> mFaceKeyMap = new LinkedHashMap<Integer,String>();
	/**
	 * Index to the label that replaceQqFace writes in place of matches of the same-index key.
	 */
	private Map<Integer,String> mFaceValueMap = new LinkedHashMap<Integer,String>();

	public static boolean isAlive() {
		return mAlive;
	}

	/**
	 * The queue is stopped on every call, so passing true stops it as well as passing false.
	 */
	public static void setAlive(boolean alive) {
		mAlive = alive;
		TransportQueue.getTransprotQueue().stop();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		initEngineManager(this);
		// These two maps are filled here because replaceQqFace reads them directly without
		// refilling them. The face and string maps are filled only when their getters are called.
		initKeyMap();
		initValueMap();
	}

	public void initEngineManager(Context ctxt) {
	}

	/**
	 * Returns the object recorded by onCreate. An object built here by the plain constructor has
	 * not gone through onCreate, so its key and value maps stay empty until getFaceKeyMap or
	 * getFaceValueMap fills them.
	 */
	public static CftApplication getInstance() {
		if (mInstance == null)
			mInstance = new CftApplication();
		return mInstance;
	}
	
	/**
	 * Refills the map on each call. Putting the same keys again replaces equal values and keeps
	 * size and order, so repeated calls do not grow it. The live field is returned, so a caller's
	 * edits change the shared map.
	 */
	public Map<String,String> getFaceStrMap(){
		initFaceStrMap();
		return !mFaceStrMap.isEmpty() ? mFaceStrMap : null;
	}

	/**
	 * Same refill-then-return pattern as getFaceStrMap, giving label to drawable id.
	 */
	public Map<String, Integer> getFaceMap() {
		initFaceMap();
		return  !mFaceMap.isEmpty()? mFaceMap: null;
	}
	/**
	 * Refilling also makes this map usable on an instance whose onCreate did not run.
	 */
	public Map<Integer,String> getFaceKeyMap(){
		initKeyMap();
		return !mFaceKeyMap.isEmpty()?mFaceKeyMap:null;
	}
	/**
	 * Pairs with getFaceKeyMap by index. Both should be read together so that indexes line up.
	 */
	public Map<Integer,String> getFaceValueMap(){
		initValueMap();
		return !mFaceValueMap.isEmpty()?mFaceValueMap:null;
	}
	
	/**
	 * Returns true if any face code appears anywhere in s, because find() is used rather than
	 * matches(). For example, "hello /:ok" gives true. Null or empty input gives false without
	 * compiling anything.
	 */
	public boolean isQqFace(String s){
		if (s == null || "".equals(s)) {
			return false;
		}
		 // One alternation of every code, with regex metacharacters such as ), (, |, $, +, ?, and
		 // * escaped by a backslash. The pattern is compiled again on every call.
		 String qqfaceRegex = "/:<O>|/:sun|/::,@|/::\\+|/::X|/::-O|/:!!!|/:ok|/:shit|/::B|/:xx|/:@\\)|/::d|/:hug|/:&-\\(|/:@x|/::!|/:pig|/:,@f|/:@@|/:weak|/::8|/:8\\*|/:\\?|/::Z|/:>-\\||/:<W>|/:,@!|/:8-\\)|/:strong|/::O|/:kotow|/:,@x|/::\\||/::D|/:li|/:basketb|/:B-\\)|/:bome|/::P|/:pd|/:ladybug|/:heart|/:,@P|/:break|/::g|/::'\\||/:lvu|/:shake|/:--b|/::\\$|/::Q|/::~|/:oo|/:share|/:turn|/:oY|/:moon|/:rose|/:eat|/:fade|/:circle|/:|-\\)|/::<|/:no|/:,@@|/:jump|/:jj|/:wipe|/:P-\\(|/:<@|/:handclap|/:X-\\)|/::T|/:love|/:,@o|/::-S|/::>|/:,@-D|/:bye|/::\\(|/::-\\||/:<L>|/:v|/:kn|/:coffee|/::\\)|/:cake|/::'\\(|/:dig|/::@|/:bad|/:skip|/::\\*|/:footb|/::L|/:@>|/:gift|/:beer|/:showlove";
	        Pattern p=Pattern.compile(qqfaceRegex);   
	        Matcher m=p.matcher(s);   
	        boolean result = false;
	        if(m.find()){
	        	result = true;
	        }
		return result;
	}
	/**
	 * Rewrites face codes in s to labels, key by key from index 1 to 100, and each pass works on
	 * the text left by the one before. Example: "go /:ok /:ok" matches only key 90 "/:ok", which
	 * produces "go [OK] [OK]". mFaceKeyMap must hold a pattern for every index in that range, as
	 * onCreate ensures. A missing index would pass null to Pattern.compile.
	 */
	public String replaceQqFace(String s){
		L.d("hxh", "content    "+s);
		// Assigned only when some key matches, so text with no face code comes back as an empty
		// string rather than as s.
		String result="";
			// Keys are applied in ascending index order. Each index compiles its own Pattern, once
			// per call.
			for(int i = 1; i <= 100; i++) {
				Pattern p=Pattern.compile(mFaceKeyMap.get(i));   
				Matcher m=p.matcher(s);   
				while(m.find()){
					// replaceAll resets the matcher and replaces every match in the text the
					// matcher was built on, so one call covers all occurrences of this key. s then
					// carries the rewritten text to the next index.
					result = m.replaceAll(mFaceValueMap.get(i));
					s = result;
				}
			}
			L.d("hxh", "content    "+s + "   result   "+result);
			return result;
	}
	/**
	 * Keys are literal codes in the same order as the alternation in isQqFace. Only getFaceStrMap
	 * triggers this method.
	 */
	private void initFaceStrMap(){
		mFaceStrMap.put("/:<O>", "[怄火]");
		mFaceStrMap.put("/:sun", "[太阳]");
		mFaceStrMap.put("/::,@", "[悠闲]");
		mFaceStrMap.put("/::+", "[酷]");
		mFaceStrMap.put("/::X", "[闭嘴]");
		mFaceStrMap.put("/::-O", "[哈欠]");
		mFaceStrMap.put("/:!!!", "[骷髅]");
		mFaceStrMap.put("/:ok", "[OK]");
		mFaceStrMap.put("/:shit", "[便便]");
		mFaceStrMap.put("/::B", "[色]");
		mFaceStrMap.put("/:xx", "[敲打]");
		mFaceStrMap.put("/:@)", "[抱拳]");
		mFaceStrMap.put("/::d", "[白眼]");
		mFaceStrMap.put("/:hug", "[拥抱]");
		mFaceStrMap.put("/:&-(", "[糗大了]");
		mFaceStrMap.put("/:@x", "[吓]");
		mFaceStrMap.put("/::!", "[惊恐]");
		mFaceStrMap.put("/:pig", "[猪头]");
		mFaceStrMap.put("/:,@f", "[奋斗]");
		mFaceStrMap.put("/:@@", "[拳头]");
		mFaceStrMap.put("/:weak", "[弱]");
		mFaceStrMap.put("/::8", "[疯了]");
		mFaceStrMap.put("/:8*", "[可怜]");
		mFaceStrMap.put("/:?", "[疑问]");
		mFaceStrMap.put("/::Z", "[睡]");
		mFaceStrMap.put("/:>-|", "[鄙视]");
		mFaceStrMap.put("/:<W>", "[西瓜]");
		mFaceStrMap.put("/:,@!", "[衰]");
		mFaceStrMap.put("/:8-)", "[得意]");
		mFaceStrMap.put("/:strong", "[强]");
		mFaceStrMap.put("/::O", "[惊讶]");
		mFaceStrMap.put("/:kotow", "[磕头]");
		mFaceStrMap.put("/:,@x", "[嘘]");
		mFaceStrMap.put("/::|", "[发呆]");
		mFaceStrMap.put("/::D", "[龇牙]");
		mFaceStrMap.put("/:li", "[闪电]");
		mFaceStrMap.put("/:basketb", "[篮球]");
		mFaceStrMap.put("/:B-)", "[坏笑]");
		mFaceStrMap.put("/:bome", "[炸弹]");
		mFaceStrMap.put("/::P", "[调皮]");
		mFaceStrMap.put("/:pd", "[菜刀]");
		mFaceStrMap.put("/:ladybug", "[瓢虫]");
		mFaceStrMap.put("/:heart", "[爱心]");
		mFaceStrMap.put("/:,@P", "[偷笑]");
		mFaceStrMap.put("/:break", "[心碎]");
		mFaceStrMap.put("/::g", "[饥饿]");
		mFaceStrMap.put("/::'|", "[快哭了]");
		mFaceStrMap.put("/:lvu", "[爱你]");
		mFaceStrMap.put("/:shake", "[发抖]");
		mFaceStrMap.put("/:--b", "[冷汗]");
		mFaceStrMap.put("/::$", "[害羞]");
		mFaceStrMap.put("/::Q", "[抓狂]");
		mFaceStrMap.put("/::~", "[撇嘴]");
		mFaceStrMap.put("/:oo", "[乒乓]");
		mFaceStrMap.put("/:share", "[握手]");
		mFaceStrMap.put("/:turn", "[回头]");
		mFaceStrMap.put("/:oY", "[投降]");
		mFaceStrMap.put("/:moon", "[月亮]");
		mFaceStrMap.put("/:rose", "[玫瑰]");
		mFaceStrMap.put("/:eat", "[饭]");
		mFaceStrMap.put("/:fade", "[凋谢]");
		mFaceStrMap.put("/:circle", "[转圈]");
		mFaceStrMap.put("/:|-)", "[困]");
		mFaceStrMap.put("/::<", "[流泪]");
		mFaceStrMap.put("/:no", "[NO]");
		mFaceStrMap.put("/:,@@", "[晕]");
		mFaceStrMap.put("/:jump", "[跳跳]");
		mFaceStrMap.put("/:jj", "[勾引]");
		mFaceStrMap.put("/:wipe", "[擦汗]");
		mFaceStrMap.put("/:P-(", "[委屈]");
		mFaceStrMap.put("/:<@", "[左哼哼]");
		mFaceStrMap.put("/:handclap", "[鼓掌]");
		mFaceStrMap.put("/:X-)", "[阴险]");
		mFaceStrMap.put("/::T", "[吐]");
		mFaceStrMap.put("/:love", "[爱情]");
		mFaceStrMap.put("/:,@o", "[傲慢]");
		mFaceStrMap.put("/::-S", "[咒骂]");
		mFaceStrMap.put("/::>", "[憨笑]");
		mFaceStrMap.put("/:,@-D", "[愉快]");
		mFaceStrMap.put("/:bye", "[再见]");
		mFaceStrMap.put("/::(", "[难过]");
		mFaceStrMap.put("/::-|", "[尴尬]");
		mFaceStrMap.put("/:<L>", "[飞吻]");
		mFaceStrMap.put("/:v", "[胜利]");
		mFaceStrMap.put("/:kn", "[刀]");
		mFaceStrMap.put("/:coffee", "[咖啡]");
		mFaceStrMap.put("/::\\)", "[微笑]");
		mFaceStrMap.put("/:cake", "[蛋糕]");
		mFaceStrMap.put("/::'(", "[大哭]");
		mFaceStrMap.put("/:dig", "[抠鼻]");
		mFaceStrMap.put("/::@", "[发怒]");
		mFaceStrMap.put("/:bad", "[差劲]");
		mFaceStrMap.put("/:skip", "[跳绳]");
		mFaceStrMap.put("/::*", "[亲亲]");
		mFaceStrMap.put("/:footb", "[足球]");
		mFaceStrMap.put("/::L", "[流汗]");
		mFaceStrMap.put("/:@>", "[右哼哼]");
		mFaceStrMap.put("/:gift", "[礼物]");
		mFaceStrMap.put("/:beer", "[啤酒]");
		mFaceStrMap.put("/:showlove", "[嘴唇]");
	}
	/**
	 * Values are regex sources, escaped because replaceQqFace compiles each one. For example, the
	 * Java literal "/::\\)" at index 1 is the pattern /::\) and matches the text "/::)". Indexes
	 * run from 1 to 105 and must line up with initValueMap.
	 */
	private void initKeyMap(){
		mFaceKeyMap.put(1, "/::\\)");
		mFaceKeyMap.put(2, "/::~");
		mFaceKeyMap.put(3, "/::B");
		mFaceKeyMap.put(4, "/::\\|");
		mFaceKeyMap.put(5, "/:8-\\)");
		mFaceKeyMap.put(6, "/::<");
		mFaceKeyMap.put(7, "/::\\$");
		mFaceKeyMap.put(8, "/::X");
		mFaceKeyMap.put(9, "/::Z");
		mFaceKeyMap.put(10, "/::'\\(");
		mFaceKeyMap.put(11, "/::-\\|");
		mFaceKeyMap.put(12, "/::@");
		mFaceKeyMap.put(13, "/::P");
		mFaceKeyMap.put(14, "/::D");
		mFaceKeyMap.put(15, "/::O");
		mFaceKeyMap.put(16, "/::\\(");
		mFaceKeyMap.put(17, "/::\\+");
		mFaceKeyMap.put(18, "/:--b");
		mFaceKeyMap.put(19, "/::Q");
		mFaceKeyMap.put(20, "/::T");
		mFaceKeyMap.put(21, "/:,@P");
		mFaceKeyMap.put(22, "/:,@-D");
	
		mFaceKeyMap.put(23, "/::d");
		mFaceKeyMap.put(24, "/:,@o");
		mFaceKeyMap.put(25, "/::g");
		mFaceKeyMap.put(26, "/:\\|-\\)");
		mFaceKeyMap.put(27, "/::!");
		mFaceKeyMap.put(28, "/::L");
		mFaceKeyMap.put(29, "/::>");
		mFaceKeyMap.put(30, "/::,@");
	
		mFaceKeyMap.put(31, "/:,@f");
		mFaceKeyMap.put(32, "/::-S");
		mFaceKeyMap.put(33, "/:\\?");
		mFaceKeyMap.put(34, "/:,@x");
		mFaceKeyMap.put(35, "/:,@@");
		mFaceKeyMap.put(36, "/::8");
		mFaceKeyMap.put(37, "/:,@!");
		mFaceKeyMap.put(38, "/:!!!");
		mFaceKeyMap.put(39, "/:xx");
		mFaceKeyMap.put(40, "/:bye");
	
		mFaceKeyMap.put(41, "/:wipe");
		mFaceKeyMap.put(42, "/:dig");
		mFaceKeyMap.put(43, "/:handclap");
		mFaceKeyMap.put(44, "/:&-\\(");
		mFaceKeyMap.put(45, "/:B-\\)");
		mFaceKeyMap.put(46, "/:<@");
		mFaceKeyMap.put(47, "/:@>");
	
		mFaceKeyMap.put(48, "/::-O");
		mFaceKeyMap.put(49, "/:>-\\|");
		mFaceKeyMap.put(50, "/:P-\\(");
		mFaceKeyMap.put(51, "/::'\\|");
		mFaceKeyMap.put(52, "/:X-\\)");
		mFaceKeyMap.put(53, "/::\\*");
		mFaceKeyMap.put(54, "/:@x");
		mFaceKeyMap.put(55, "/:8\\*");
		mFaceKeyMap.put(56, "/:pd");
	
		mFaceKeyMap.put(57, "/:<W>");
		mFaceKeyMap.put(58, "/:beer");
		mFaceKeyMap.put(59, "/:basketb");
		mFaceKeyMap.put(60, "/:oo");
		mFaceKeyMap.put(61, "/:coffee");
		mFaceKeyMap.put(62, "/:eat");
		mFaceKeyMap.put(63, "/:pig");
		mFaceKeyMap.put(64, "/:rose");
	
		mFaceKeyMap.put(65, "/:fade");
		mFaceKeyMap.put(66, "/:showlove");
		mFaceKeyMap.put(67, "/:heart");
		mFaceKeyMap.put(68, "/:break");
		mFaceKeyMap.put(69, "/:cake");
		mFaceKeyMap.put(70, "/:li");
		mFaceKeyMap.put(71, "/:bome");
		mFaceKeyMap.put(72, "/:kn");
		mFaceKeyMap.put(73, "/:footb");
		mFaceKeyMap.put(74, "/:ladybug");
	
		mFaceKeyMap.put(75, "/:shit");
		mFaceKeyMap.put(76, "/:moon");
		mFaceKeyMap.put(77, "/:sun");
		mFaceKeyMap.put(78, "/:gift");
		mFaceKeyMap.put(79, "/:hug");
		mFaceKeyMap.put(80, "/:strong");
		mFaceKeyMap.put(81, "/:weak");
		mFaceKeyMap.put(82, "/:share");
	
		mFaceKeyMap.put(83, "/:v");
		mFaceKeyMap.put(84, "/:@\\)");
		mFaceKeyMap.put(85, "/:jj");
		mFaceKeyMap.put(86, "/:@@");
		mFaceKeyMap.put(87, "/:bad");
		mFaceKeyMap.put(88, "/:lvu");
		mFaceKeyMap.put(89, "/:no");
	
		mFaceKeyMap.put(90, "/:ok");
		mFaceKeyMap.put(91, "/:love");
		mFaceKeyMap.put(92, "/:<L>");
		mFaceKeyMap.put(93, "/:jump");
		mFaceKeyMap.put(94, "/:shake");
		mFaceKeyMap.put(95, "/:<O>");
		mFaceKeyMap.put(96, "/:circle");
	
		mFaceKeyMap.put(97, "/:kotow");
		mFaceKeyMap.put(98, "/:turn");
		mFaceKeyMap.put(99, "/:skip");
		mFaceKeyMap.put(100, "/:oY");
		mFaceKeyMap.put(101, "/:#-0");
	
		mFaceKeyMap.put(102, "[街舞]");
		mFaceKeyMap.put(103, "/:kiss");
	
		mFaceKeyMap.put(104, "/:<&");
		mFaceKeyMap.put(105, "/:&>");
	}

	/**
	 * Label for each index, written over matches of the same-index pattern from initKeyMap. For
	 * example, index 90 turns "/:ok" into "[OK]". Most of these labels are also keys in
	 * initFaceMap, which lets replaced text be resolved to a drawable.
	 */
	private void initValueMap(){
		mFaceValueMap.put(1, "[微笑]");
		mFaceValueMap.put(2, "[撇嘴]");
		mFaceValueMap.put(3, "[色]");
		mFaceValueMap.put(4, "[发呆]");
		mFaceValueMap.put(5, "[得意]");
		mFaceValueMap.put(6, "[流泪]");
		mFaceValueMap.put(7, "[害羞]");
	
		mFaceValueMap.put(8, "[闭嘴]");
		mFaceValueMap.put(9, "[睡]");
		mFaceValueMap.put(10, "[大哭]");
		mFaceValueMap.put(11, "[尴尬]");
		mFaceValueMap.put(12, "[发怒]");
		mFaceValueMap.put(13, "[调皮]");
		mFaceValueMap.put(14, "[呲牙]");
	
		mFaceValueMap.put(15, "[惊讶]");
		mFaceValueMap.put(16, "[难过]");
		mFaceValueMap.put(17, "[酷]");
		mFaceValueMap.put(18, "[冷汗]");
		mFaceValueMap.put(19, "[抓狂]");
		mFaceValueMap.put(20, "[吐]");
		mFaceValueMap.put(21, "[偷笑]");
	
		mFaceValueMap.put(22, "[愉快]");
		mFaceValueMap.put(23, "[白眼]");
		mFaceValueMap.put(24, "[傲慢]");
		mFaceValueMap.put(25, "[饥饿]");
		mFaceValueMap.put(26, "[困]");
		mFaceValueMap.put(27, "[惊恐]");
		mFaceValueMap.put(28, "[流汗]");
	
		mFaceValueMap.put(29, "[憨笑]");
		mFaceValueMap.put(30, "[悠闲]");
		mFaceValueMap.put(31, "[奋斗]");
		mFaceValueMap.put(32, "[咒骂]");
		mFaceValueMap.put(33, "[疑问]");
		mFaceValueMap.put(34, "[嘘]");
		mFaceValueMap.put(35, "[晕]");
	
		mFaceValueMap.put(36, "[疯了]");
		mFaceValueMap.put(37, "[衰]");
		mFaceValueMap.put(38, "[骷髅]");
		mFaceValueMap.put(39, "[敲打]");
		mFaceValueMap.put(40, "[再见]");
		mFaceValueMap.put(41, "[擦汗]");
		mFaceValueMap.put(42, "[抠鼻]");
	
		mFaceValueMap.put(43, "[鼓掌]");
		mFaceValueMap.put(44, "[糗大了]");
		mFaceValueMap.put(45, "[坏笔]");
		mFaceValueMap.put(46, "[左哼哼]");
		mFaceValueMap.put(47, "[右哼哼]");
		mFaceValueMap.put(48, "[哈欠]");
	
		mFaceValueMap.put(49, "[鄙视]");
		mFaceValueMap.put(50, "[委屈]");
		mFaceValueMap.put(51, "[快哭了]");
		mFaceValueMap.put(52, "[阴险]");
		mFaceValueMap.put(53, "[亲亲]");
		mFaceValueMap.put(54, "[吓]");
		mFaceValueMap.put(55, "[可怜]");
	
		mFaceValueMap.put(56, "[菜刀]");
		mFaceValueMap.put(57, "[西瓜]");
		mFaceValueMap.put(58, "[啤酒]");
		mFaceValueMap.put(59, "[篮球]");
		mFaceValueMap.put(60, "[乒乓]");
	
		mFaceValueMap.put(61, "[咖啡]");
		mFaceValueMap.put(62, "[饭]");
		mFaceValueMap.put(63, "[猪头]");
		mFaceValueMap.put(64, "[玫瑰]");
		mFaceValueMap.put(65, "[凋谢]");
		mFaceValueMap.put(66, "[嘴唇]");
	
		mFaceValueMap.put(67, "[爱心]");
		mFaceValueMap.put(68, "[心碎]");
		mFaceValueMap.put(69, "[蛋糕]");
		mFaceValueMap.put(70, "[闪电]");
		mFaceValueMap.put(71, "[炸弹]");
		mFaceValueMap.put(72, "[刀]");
		mFaceValueMap.put(73, "[足球]");
	
		mFaceValueMap.put(74, "[瓢虫]");
		mFaceValueMap.put(75, "[便便]");
		mFaceValueMap.put(76, "[月亮]");
		mFaceValueMap.put(77, "[太阳]");
		mFaceValueMap.put(78, "[礼物]");
		mFaceValueMap.put(79, "[拥抱]");
		mFaceValueMap.put(80, "[强]");
		mFaceValueMap.put(81, "[弱]");
		mFaceValueMap.put(82, "[握手]");
		mFaceValueMap.put(83, "[胜利]");
		mFaceValueMap.put(84, "[抱拳]");
		mFaceValueMap.put(85, "[勾引]");
		mFaceValueMap.put(86, "[拳头]");
		mFaceValueMap.put(87, "[差劲]");
		mFaceValueMap.put(88, "[爱你]");
		mFaceValueMap.put(89, "[NO]");
		mFaceValueMap.put(90, "[OK]");
		mFaceValueMap.put(91, "[爱情]");
	
		mFaceValueMap.put(92, "[飞吻]");
		mFaceValueMap.put(93, "[跳跳]");
		mFaceValueMap.put(94, "[发抖]");
		mFaceValueMap.put(95, "[怄火]");
		mFaceValueMap.put(96, "[转圈]");
		mFaceValueMap.put(97, "[磕头]");
		mFaceValueMap.put(98, "[回头]");
	
		mFaceValueMap.put(99, "[跳绳]");
		mFaceValueMap.put(100, "[投降]");
		mFaceValueMap.put(101, "[激动]");
		mFaceValueMap.put(102, "[乱舞]");
		mFaceValueMap.put(103, "[献吻]");
		mFaceValueMap.put(104, "[左太极]");
		mFaceValueMap.put(105, "[右太极]");
	}
	
	/**
	 * Label to drawable id, in smiley_N order starting at 0. "[删除]" is put five times with the
	 * same id, and a LinkedHashMap keeps a key's first position on re-insertion, so it appears
	 * once, right after "[吐]", in iteration order. No index in mFaceValueMap produces that label,
	 * so replaceQqFace never emits it.
	 */
	private void initFaceMap(){
		mFaceMap.put("[微笑]", R.drawable.smiley_0);
		mFaceMap.put("[撇嘴]", R.drawable.smiley_1);
		mFaceMap.put("[色]", R.drawable.smiley_2);
		mFaceMap.put("[发呆]", R.drawable.smiley_3);
		mFaceMap.put("[得意]", R.drawable.smiley_4);
		mFaceMap.put("[流泪]", R.drawable.smiley_5);
		mFaceMap.put("[害羞]", R.drawable.smiley_6);
		mFaceMap.put("[闭嘴]", R.drawable.smiley_7);
		mFaceMap.put("[睡]", R.drawable.smiley_8);
		mFaceMap.put("[大哭]", R.drawable.smiley_9);
		mFaceMap.put("[尴尬]", R.drawable.smiley_10);
		mFaceMap.put("[发怒]", R.drawable.smiley_11);
		mFaceMap.put("[调皮]", R.drawable.smiley_12);
		mFaceMap.put("[呲牙]", R.drawable.smiley_13);
		mFaceMap.put("[惊讶]", R.drawable.smiley_14);
		mFaceMap.put("[难过]", R.drawable.smiley_15);
		mFaceMap.put("[酷]", R.drawable.smiley_16);
		mFaceMap.put("[冷汗]", R.drawable.smiley_17);
		mFaceMap.put("[抓狂]", R.drawable.smiley_18);
		mFaceMap.put("[吐]", R.drawable.smiley_19);
		mFaceMap.put("[删除]", R.drawable.smiley_delete);
		
		mFaceMap.put("[偷笑]", R.drawable.smiley_20);
		mFaceMap.put("[愉快]", R.drawable.smiley_21);
		mFaceMap.put("[白眼]", R.drawable.smiley_22);
		mFaceMap.put("[傲慢]", R.drawable.smiley_23);
		mFaceMap.put("[饥饿]", R.drawable.smiley_24);
		mFaceMap.put("[困]", R.drawable.smiley_25);
		mFaceMap.put("[惊恐]", R.drawable.smiley_26);
		mFaceMap.put("[流汗]", R.drawable.smiley_27);
		mFaceMap.put("[憨笑]", R.drawable.smiley_28);
		mFaceMap.put("[悠闲]", R.drawable.smiley_29);
		mFaceMap.put("[奋斗]", R.drawable.smiley_30);
		mFaceMap.put("[咒骂]", R.drawable.smiley_31);
		mFaceMap.put("[疑问]", R.drawable.smiley_32);
		mFaceMap.put("[嘘]", R.drawable.smiley_33);
		mFaceMap.put("[晕]", R.drawable.smiley_34);
		mFaceMap.put("[疯了]", R.drawable.smiley_35);
		mFaceMap.put("[衰]", R.drawable.smiley_36);
		mFaceMap.put("[骷髅]", R.drawable.smiley_37);
		mFaceMap.put("[敲打]", R.drawable.smiley_38);
		mFaceMap.put("[再见]", R.drawable.smiley_39);
		mFaceMap.put("[删除]", R.drawable.smiley_delete);
		mFaceMap.put("[擦汗]", R.drawable.smiley_40);
		mFaceMap.put("[抠鼻]", R.drawable.smiley_41);
		mFaceMap.put("[鼓掌]", R.drawable.smiley_42);
		mFaceMap.put("[糗大了]", R.drawable.smiley_43);
		mFaceMap.put("[坏笔]", R.drawable.smiley_44);
		mFaceMap.put("[左哼哼]", R.drawable.smiley_45);
		mFaceMap.put("[右哼哼]", R.drawable.smiley_46);
		mFaceMap.put("[哈欠]", R.drawable.smiley_47);
		mFaceMap.put("[鄙视]", R.drawable.smiley_48);
		mFaceMap.put("[委屈]", R.drawable.smiley_49);
		mFaceMap.put("[快哭了]", R.drawable.smiley_50);
		mFaceMap.put("[阴险]", R.drawable.smiley_51);
		mFaceMap.put("[亲亲]", R.drawable.smiley_52);
		mFaceMap.put("[吓]", R.drawable.smiley_53);
		mFaceMap.put("[可怜]", R.drawable.smiley_54);
	
		
		mFaceMap.put("[菜刀]", R.drawable.smiley_55);
		mFaceMap.put("[西瓜]", R.drawable.smiley_56);
		mFaceMap.put("[啤酒]", R.drawable.smiley_57);
		mFaceMap.put("[篮球]", R.drawable.smiley_58);
		mFaceMap.put("[乒乓]", R.drawable.smiley_59);
		mFaceMap.put("[删除]", R.drawable.smiley_delete);
		mFaceMap.put("[咖啡]", R.drawable.smiley_60);
		mFaceMap.put("[饭]", R.drawable.smiley_61);
		mFaceMap.put("[猪头]", R.drawable.smiley_62);
		mFaceMap.put("[玫瑰]", R.drawable.smiley_63);
		mFaceMap.put("[凋谢]", R.drawable.smiley_64);
		mFaceMap.put("[嘴唇]", R.drawable.smiley_65);
		mFaceMap.put("[爱心]", R.drawable.smiley_66);
		mFaceMap.put("[心碎]", R.drawable.smiley_67);
		mFaceMap.put("[蛋糕]", R.drawable.smiley_68);
		mFaceMap.put("[闪电]", R.drawable.smiley_69);
		mFaceMap.put("[炸弹]", R.drawable.smiley_70);
		mFaceMap.put("[刀]", R.drawable.smiley_71);
		mFaceMap.put("[足球]", R.drawable.smiley_72);
		mFaceMap.put("[瓢虫]", R.drawable.smiley_73);
		mFaceMap.put("[便便]", R.drawable.smiley_74);
		mFaceMap.put("[月亮]", R.drawable.smiley_75);
		mFaceMap.put("[太阳]", R.drawable.smiley_76);
		mFaceMap.put("[礼物]", R.drawable.smiley_77);
		mFaceMap.put("[拥抱]", R.drawable.smiley_78);
		mFaceMap.put("[强]", R.drawable.smiley_79);
		mFaceMap.put("[删除]", R.drawable.smiley_delete);
		mFaceMap.put("[弱]", R.drawable.smiley_80);
		mFaceMap.put("[握手]", R.drawable.smiley_81);
		mFaceMap.put("[胜利]", R.drawable.smiley_82);
		mFaceMap.put("[抱拳]", R.drawable.smiley_83);
		mFaceMap.put("[勾引]", R.drawable.smiley_84);
		mFaceMap.put("[拳头]", R.drawable.smiley_85);
		mFaceMap.put("[差劲]", R.drawable.smiley_86);
		mFaceMap.put("[爱你]", R.drawable.smiley_87);
		mFaceMap.put("[NO]", R.drawable.smiley_88);
		mFaceMap.put("[OK]", R.drawable.smiley_89);
		mFaceMap.put("[爱情]", R.drawable.smiley_90);
		mFaceMap.put("[飞吻]", R.drawable.smiley_91);
		mFaceMap.put("[跳跳]", R.drawable.smiley_92);
		mFaceMap.put("[发抖]", R.drawable.smiley_93);
		mFaceMap.put("[怄火]", R.drawable.smiley_94);
		mFaceMap.put("[转圈]", R.drawable.smiley_95);
		mFaceMap.put("[磕头]", R.drawable.smiley_96);
		mFaceMap.put("[回头]", R.drawable.smiley_97);
		mFaceMap.put("[跳绳]", R.drawable.smiley_98);
		mFaceMap.put("[投降]", R.drawable.smiley_99);
		mFaceMap.put("[删除]", R.drawable.smiley_delete);
	}
	
}
