/*
 * Builds the request URLs for a remote HTTP service as plain strings; no method here opens a
 * connection. Two base addresses are fixed once, when the class is initialized, and each static
 * method appends an endpoint path and query string to one of them. Free-text values go through
 * encode, while ids, macs, types and tokens are inserted exactly as passed. Most methods read the
 * session user id and token from MainActivity.uId and MainActivity.toKen at call time, so those
 * fields must be set before calling them. Registration, login and password-reset URLs carry no
 * session values.
 */
package com.dratenix.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.dratenix.ui.MainActivity;

public class UrlUtils {

	// 服务器地址; the Java system property yeno.host points it at another machine
	private static String host = System.getProperty("yeno.host", "203.0.113.10");
	/**
	 * Evaluated once during class initialization, so the yeno.host property must be set before
	 * UrlUtils is first used; a later change does not reach this string or toDevise.
	 */
	private static String getDataPathNew = "http://" + host + ":8088/yeno";
	/**
	 * Base for the second service on port 8888, used by toDevice, musictoDevice and setVolume
	 * instead of getDataPathNew.
	 */
	private static String toDevise = "http://" + host + ":8888";

	/**
	 * URL-encodes one query value as UTF-8 form data, so "a b&c" becomes "a+b%26c" and cannot
	 * break the query; a null input stays null and then concatenates as the text "null".
	 */
	private static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so the checked exception cannot
			// really occur and is rethrown unchecked rather than declared by each builder.
			throw new IllegalStateException(e);
		}
	}
	
	
	/**
	 * 注册
	 * 
	 * @param phonNum
	 *            获取验证码的手机，password 设置新密码，validateCode 收到的验证码 userName 设置用户昵称
	 * @return 返回注册url
	 */
	public static String regisetredPath(String phonNum, String password,
			String validateCode, String userName) {
		// All four values are encoded; the nickname goes into the fullname parameter and the phone
		// number into username.
		return getDataPathNew + "/open/user/mobileReg.html?username="
				+ encode(phonNum) + "&password=" + encode(password) + "&validateCode="
				+ encode(validateCode) + "&fullname=" + encode(userName);
	}

	/**
	 * 登录
	 * 
	 * @param userName
	 * @param passWord
	 * @return 登录url
	 */
	public static String loginPath(String userName, String passWord) {

		// Carries only the encoded credentials, with no user id or access_token.
		return getDataPathNew + "/open/user/login.html?username=" + encode(userName)
				+ "&password=" + encode(passWord);
	}

	/**
	 * 发送验证码
	 * 
	 * @param code
	 *            手机号
	 * @return 发送验证码url
	 */
	public static String SendCodePath(String code) {

		return getDataPathNew + "/open/user/getCode.html?mobile=" + encode(code);
	}

	/**
	 * 添加好友
	 * 
	 * @param inputStr
	 *            搜索内容
	 * @return 搜索url
	 */
	public static String AddFriendPath(String inputStr) {
		// The search text is encoded; the token is read from MainActivity when the URL is built.
		return getDataPathNew + "/open/user/findByUsername.html?username="
				+ encode(inputStr) + "&access_token=" + MainActivity.toKen;

	}

	/**
	 * 添加好友到我的通信录
	 * 
	 * @param friendId
	 * @return
	 */
	public static String AddFriendToMyListPath(String friendId) {
		// friendId is inserted without encoding, so it must already be URL-safe, for example plain
		// digits.
		return getDataPathNew + "/open/user/AddFriend.html?userId="
				+ MainActivity.uId + "&friendId=" + friendId + "&access_token="
				+ MainActivity.toKen;

	}

	/**
	 * 获取通信录列表
	 * 
	 * @return
	 */
	public static String GetFrrendList() {
		return getDataPathNew + "/open/user/GetFriends.html?userId="
				+ MainActivity.uId + "&access_token=" + MainActivity.toKen;

	}

	/**
	 * 创建群
	 * 
	 * @param qunName
	 *            群名字
	 * @param toKen
	 *            标识
	 * @return
	 */
	public static String CreatQun(String qunName, String toKen) {
		// Unlike most builders, the token comes from the argument; isPrivate=1, needVerify=1,
		// isPeople=true and the groupInfo text are fixed literals in every group this builds.
		return getDataPathNew
				+ "/open/user/createGroup.html?groupName="
				+ encode(qunName)
				+ "&isPrivate=1&userId="
				+ MainActivity.uId
				+ "&needVerify=1&groupInfo=\ufffd\ufffd\ufffd\ufffd\u023a\ufffd\ufffd\ufffd&isPeople=true&access_token="
				+ toKen;
	}

	/**
	 * 获取群成员
	 * 
	 * @param myNum
	 *            群号
	 * @param toKen
	 *            标识
	 * @return
	 */
	public static String GetQunUser(String myNum, String toKen) {
		return getDataPathNew + "/open/user/GetGroupMembers.html?groupId="
				+ myNum + "&access_token=" + toKen;
	}

	/**
	 * 添加群成员
	 * 
	 * @param qunId
	 *            群ID
	 * @param userIds
	 *            要加入的好友帐号, 逗号分隔
	 * @param toKen
	 *            标识
	 * @return
	 */
	public static String AddQunUser(String qunId, String userIds, String toKen) {
		// userIds is passed through as one comma-separated value, such as "12,15", without
		// encoding.
		return getDataPathNew + "/open/user/AddGroupMember.html?groupId="
				+ qunId + "&userId=" + userIds + "&access_token=" + toKen;
	}

	/**
	 * 添加好友时同意或拒绝
	 * 
	 * @param firendId
	 * @param type
	 * @return
	 */
	public static String FriendAddAgree(String firendId, String type) {
		// type carries the caller's accept or refuse choice verbatim.
		return getDataPathNew + "/open/user/FriendValidate.html?userId="
				+ MainActivity.uId + "&friendId=" + firendId + "&type=" + type
				+ "&access_token=" + MainActivity.toKen;

	}

	/**
	 * 删除好友
	 * 
	 * @param firendAccount
	 * @param toKen
	 * @return
	 */
	public static String DeleteFriend(String firendAccount, String toKen) {
		return getDataPathNew + "/open/user/DelFriend.html?userId="
				+ MainActivity.uId + "&friendId=" + firendAccount
				+ "&access_token=" + toKen;
	}

	/**
	 * 获取音乐列表
	 * @param type    类别
	 * @param indext  页数
	 * @param toKen   标识
	 * @return
	 */
	public static String getMusiclist(String type, int indext, String toKen) {
		// The int page number is appended as decimal text, so 3 gives "&index=3"; user id and
		// token come from MainActivity.
		return getDataPathNew + "/open/music/list.html?userId="
				+ MainActivity.uId + "&index=" + indext
				+ "&type=" + type + "&access_token=" + MainActivity.toKen;
	}

	/**
	 * 设置备注名
	 * 
	 * @param remark
	 *            备注名
	 * @param friendAccount
	 *            ,好友帐号
	 * @param toKen
	 *            ，标识
	 * @return
	 */
	public static String setRemarks(String remark, String friendAccount,
			String toKen) {
		// Only the remark is encoded; the friend id is inserted as is.
		return getDataPathNew + "/open/user/setRemark.html?userId="
				+ MainActivity.uId + "&friendId=" + friendAccount + "&remark="
				+ encode(remark) + "&access_token=" + toKen;

	}

	/**
	 * 修改个人数据
	 * 
	 * @param userAccount
	 *            ,帐号
	 * @param gexname
	 *            个性签名
	 * @param newRoleId
	 *            新角色id
	 * @return
	 */
	public static String AlterData(String userAccount, String gexname, String newRoleId) {
		// Shares the userDataUpdate.html endpoint with the other overload, AltergexName and
		// AlterAddress; they differ only in which fields the query carries.
		return getDataPathNew + "/open/user/userDataUpdate.html?userId="
				+ MainActivity.uId + "&signature=" + encode(gexname) + "&newRoleId=" + newRoleId+ "&access_token="
				+ MainActivity.toKen;

	}

	/**
	 * 修改个人数据
	 * 
	 * @param userAccount
	 *            账户
	 * @return
	 */
	public static String AlterData(String userAccount) {
		return getDataPathNew + "/open/user/userDataUpdate.html?userId="
				+ MainActivity.uId + "&access_token=" + MainActivity.toKen;

	}

	/**
	 * 修改个性签名
	 * 
	 * @param userAccount
	 *            账户
	 * @param gexname
	 *            个性签名
	 * @return
	 */
	public static String AltergexName(String userAccount, String gexname) {
		// Sends only the encoded signature along with the session id and token.
		return getDataPathNew + "/open/user/userDataUpdate.html?userId="
				+ MainActivity.uId + "&signature=" + encode(gexname) + "&access_token="
				+ MainActivity.toKen;
	}

	/**
	 * 修改个人地址
	 * 
	 * @param userAccount
	 *            账户
	 * @param address
	 *            地址
	 * @return
	 */
	public static String AlterAddress(String userAccount, String address) {
		// The signature parameter is sent with an empty value next to the encoded address.
		return getDataPathNew + "/open/user/userDataUpdate.html?userId="
				+ MainActivity.uId + "&signature=&address=" + encode(address)
				+ "&access_token=" + MainActivity.toKen;
	}

	/**
	 * 获取个人数据
	 * 
	 * @param userName
	 *            用户id
	 * @return
	 */
	public static String GetMyData(String userName) {
		// The argument is inserted as the userId value, unencoded.
		return getDataPathNew + "/open/user/userData.html?userId="
				+ userName + "&access_token=" + MainActivity.toKen;
	}

	/**
	 * 搜索音乐
	 * 
	 * @param findData
	 *            关键字段
	 * @return
	 */
	public static String FindMusic(String type,String findData) {
		// Only the search text is encoded; type is inserted verbatim.
		return getDataPathNew + "/open/music/queryMusic.html?name=" + encode(findData)
				+ "&userId=" + MainActivity.uId+"&type="+type
				+ "&access_token=" + MainActivity.toKen;
	}

	/**
	 * 音乐添加到收藏
	 * 
	 * @param Musicid    ID
	 * @return
	 */
	public static String AddMusicToShoucan(String Musicid) {
		// Adding uses the resourceId parameter, while RemoveMusicToShoucan passes its id as id.
		return getDataPathNew + "/open/music/addCollection.html?userId="
				+ MainActivity.uId + "&resourceId=" + Musicid + "&access_token="
				+ MainActivity.toKen;
	}

	/**
	 * 从收藏中移除音乐
	 * 
	 * @param Musicid 音乐 id
	 * @return
	 */
	public static String RemoveMusicToShoucan(String Musicid) {
		return getDataPathNew + "/open/music/removeCollection.html?id="
				+ Musicid + "&userId=" + MainActivity.uId + "&access_token="
				+ MainActivity.toKen;

	}

	/**
	 * 获取收藏音乐列表
	 * 
	 * @return
	 */
	public static String getCollection() {
		return getDataPathNew + "/open/music/collectionList.html?userId="
				+ MainActivity.uId + "&access_token=" + MainActivity.toKen;

	}

	/**
	 * 相册列表
	 * 
	 * @return
	 */
	public static String getPicData() {
		return getDataPathNew + "/open/album/list.html?userId="
				+ MainActivity.uId + "&access_token=" + MainActivity.toKen;
	}

	/**
	 * 创建相册
	 * 
	 * @return
	 */
	public static String NewPic(String PicName, String Say) {
		// Both the album name and its remark are encoded.
		return getDataPathNew + "/open/album/createAlbum.html?userId="
				+ MainActivity.uId + "&name=" + encode(PicName) + "&remark=" + encode(Say)
				+ "&access_token=" + MainActivity.toKen;
	}

	/**
	 * 图片上传
	 * 
	 * @return
	 */
	public static String addPic(String picId) {
		// Album-level URLs take the album id as albumId; the photo and album delete URLs below
		// pass their id as id.
		return getDataPathNew + "/open/album/photoUpload.html?albumId=" + picId
				+ "&access_token=" + MainActivity.toKen;
	}

	/**
	 * 获取图片
	 * 
	 * @return
	 */
	public static String getPics(String picId) {
		return getDataPathNew + "/open/album/photoList.html?albumId=" + picId
				+ "&access_token=" + MainActivity.toKen;
	}

	/**
	 * 删除图片
	 * 
	 * @return
	 */
	public static String deletePics(String picId) {
		return getDataPathNew + "/open/album/photoDel.html?id=" + picId
				+ "&access_token=" + MainActivity.toKen;
	}

	/**
	 * 删除相册
	 * 
	 * @return
	 */
	public static String deletePic(String picId) {
		return getDataPathNew + "/open/album/albumDel.html?id=" + picId
				+ "&access_token=" + MainActivity.toKen;
	}

	/**
	 * 修改相册名字
	 * 
	 * @return
	 */
	public static String newPicName(String picId, String name, String remark) {
		// Name and remark are encoded; the album id is not.
		return getDataPathNew + "/open/album/updateAlbum.html?id="
				+ picId + "&name=" + encode(name) + "&remark=" + encode(remark)
				+ "&access_token=" + MainActivity.toKen;
	}

	/**
	 * 传输命令给设备
	 * 
	 * @param mac
	 *            设备mac
	 * @param url
	 *            接口路径
	 * @param toKen
	 *            账户标识
	 * @return
	 */
	public static String toDevice(String mac, String url, String toKen) {
		// The url argument is appended unencoded after a fixed API prefix inside the uri value, so
		// it must not contain '&' or '#', which would end the uri parameter early.
		return toDevise + "/yeno_ws/voice?mac=" + mac
				+ "&uri=https://rest.gotye.com.cn/api/" + url + "&token="
				+ toKen;
	}
	/**
	 * Same device endpoint as toDevice, but the caller's url becomes the whole uri value with no
	 * prefix added.
	 */
	public static String musictoDevice(String mac, String url, String Token) {
		return toDevise + "/yeno_ws/voice?mac=" + mac
				+ "&uri=" + url + "&token="
				+ Token;
	}
	/**
	 * 添加设备
	 * 
	 * @param mac
	 *            mac
	 * @return
	 */
	public static String addDevice(String mac, String name, String sex,
			String birthday, String roleid) {
		// Only the device name is encoded; mac, birthday, sex and roleId go in verbatim.
		return getDataPathNew + "/open/device/addUserDevice.html?mac=" + mac
				+ "&userId=" + MainActivity.uId + "&name=" + encode(name) + "&birthday="
				+ birthday + "&sex=" + sex + "&roleId=" + roleid + "&&access_token="
				+ MainActivity.toKen;
	}
	/**
	 * Shorter overload that omits name, birthday and sex.
	 */
	public static String addDevice(String mac, String roleid) {
		return getDataPathNew + "/open/device/addUserDevice.html?mac=" + mac
				+ "&userId=" + MainActivity.uId 
				+ "&roleId=" + roleid + "&&access_token="
				+ MainActivity.toKen;
	}
	/**
	 * 扫描设备
	 * 
	 * @param mac
	 *            mac
	 * @return
	 */
	public static String ScanDevise(String mac) {
		return getDataPathNew + "/open/device/sweep.html?userId="
				+ MainActivity.uId + "&mac=" + mac + "&access_token="
				+ MainActivity.toKen;
	}

	/**
	 * 获取设备列表
	 * 
	 * @return
	 */
	public static String getDeviceList() {
		return getDataPathNew + "/open/device/userDeviceData.html?userId="
				+ MainActivity.uId + "&access_token=" + MainActivity.toKen;
	}

	/**
	 * 更改设备信息
	 * 
	 * @param name
	 *            ，昵称
	 * @return
	 */
	public static String ChengeDevicNews(String name, String mac, String sex,
			String birthday, String booldType, String height, String weight) {
		// Only the pet name is encoded; sex, birthday, blood type, height and weight are inserted
		// as given.
		return getDataPathNew + "/open/device/deviceDataUpdate.html?userId="
				+ MainActivity.uId + "&mac=" + mac + "&petName=" + encode(name) + "&sex="
				+ sex + "&birthday=" + birthday + "&booldType=" + booldType
				+ "&height=" + height + "&weight=" + weight + "&access_token="
				+ MainActivity.toKen;

	}

	/**
	 * 
	 * @param mac
	 *            ,设备 mac
	 */
	public static String changeDeviceHead(String mac) {
		return getDataPathNew + "/open/device/deviceDataUpdate.html?userId="
				+ MainActivity.uId + "&mac=" + mac + "&access_token="
				+ MainActivity.toKen;
	}

	/**
	 * 发布动态
	 * 
	 * @param mac
	 *            ,设备 mac
	 */
	public static String addNews(String mac, String address, String contens,
			String isBaby, String type, String assignerId) {
		// An empty assignerId leaves the parameter out, so "" yields no assignerId and "12"
		// appends "&assignerId=12"; a null assignerId throws NullPointerException here.
		if (assignerId.length() < 1) {
			return getDataPathNew + "/open/mood/createMood.html?mac=" + mac
					+ "&userId=" + MainActivity.uId + "&address=" + encode(address)
					+ "&contents=" + encode(contens) + "&isbaby=" + isBaby + "&type="
					+ type + "&access_token=" + MainActivity.toKen;
		} else {
			return getDataPathNew + "/open/mood/createMood.html?mac=" + mac
					+ "&userId=" + MainActivity.uId + "&address=" + encode(address)
					+ "&contents=" + encode(contens) + "&isbaby=" + isBaby + "&type="
					+ type + "&assignerId=" + assignerId + "&access_token="
					+ MainActivity.toKen;
		}
	}

	/**
	 * 获取我宝宝的动态
	 * 
	 * @param mac
	 *            ,设备 mac
	 */
	public static String getNews(String mac,String userId, String index) {
		String path;
		// Only null selects the userId form; an empty mac still takes this branch and sends
		// "mac=".
		if (mac != null) {
			path = getDataPathNew + "/open/mood/myBaby.html?"
					+ "mac=" + mac +"&index="+ index
					+ "&access_token=" + MainActivity.toKen;
		} else {
			path = getDataPathNew + "/open/mood/myBaby.html?"
					+ "userId=" + userId +"&index="+ index
					+ "&access_token=" + MainActivity.toKen;
		}
		return path;
	}

	/**
	 * 获取好友动态
	 * 
	 * @param index
	 *            ，页数
	 */
	public static String getDongTai(String index) {
		// Pages through the feed via index, passed as text.
		return getDataPathNew + "/open/mood/friendMoodList.html?userId="
				+ MainActivity.uId + "&index=" + index+ "&userId="
				+ MainActivity.uId  + "&access_token=" + MainActivity.toKen;
	}
	/**
	 * 上传评论
	 * 
	 * @param moodId
	 *            ，动态id
	 */
	public static String upPingLun(String moodId, String replyId,String contents) {
		// Only the comment text is encoded; moodId and replyId are inserted verbatim.
		return getDataPathNew + "/open/mood/createComments.html?moodId="
				+ moodId + "&replyId=" + replyId+ "&userId="
				+ MainActivity.uId + "&contents=" + encode(contents) +"&access_token="
				+ MainActivity.toKen;
	}
	/**
	 * 点赞
	 * 
	 * @param id
	 *            ，动态id
	 */
	public static String dianZan(String id,String type) {
		return getDataPathNew + "/open/mood/praise.html?moodId="
				+ id + "&type=" + type+ "&userId="
				+ MainActivity.uId  + "&access_token=" + MainActivity.toKen;
	}
	/**
	 * 动态详情
	 * 
	 * @param id
	 *            ，动态id
	 */
	public static String getXiangQing(String id) {
		return getDataPathNew + "/open/mood/moodDetails.html?moodId="
				+ id + "&access_token=" + MainActivity.toKen;
	}
	/**
	 * 删除动态
	 * 
	 * @param id  动态id
	 */
	public static String deleteDongtai(String id) {
		return getDataPathNew + "/open/mood/delMood.html?moodId="
				+ id + "&access_token=" + MainActivity.toKen;
	}
	/**
	 * 调整音量
	 * 
	 * @param value 音量
	 */
	public static String setVolume(String mac, String value,String toKen) {
		// Uses the device service base; the volume value is passed through as text.
		return toDevise + "/yeno_ws/Volume.do?mac="
				+ mac + "&value=" + value + "&token="+toKen;
	}
	//推荐
	public static String getTuiJian(){
		return getDataPathNew+"/open/music/newRecommend.html?access_token="+MainActivity.toKen;
	}
	//胎教音乐
	public static String getTaoJIao(){
		return getDataPathNew+"/open/music/antenatalTraining.html?access_token="+MainActivity.toKen;
	}
	/**
	 * 个人信息
	 * 
	 * @return
	 */
	public static String getFrindData(){
		// Same endpoint as GetMyData, but fixed to the session's own MainActivity.uId.
		return getDataPathNew+"/open/user/userData.html?userId="+MainActivity.uId+"&access_token="+MainActivity.toKen;
	}
	/**
	 * 退出群
	 * @param qunID
	 * @return
	 */
	public static String ExitQun(String qunID){
		return getDataPathNew+"/open/user/DelGroupMember.html?groupId="+qunID+"&userId="+MainActivity.uId+"&access_token="+MainActivity.toKen;
	}
	/**
	 * 群主解散群
	 * @param qunId
	 * @return
	 */
	public static String destoryQun(String qunId){
		return getDataPathNew+"/open/user/DismissGroup.html?groupId="+qunId+"&userId="+MainActivity.uId+"&access_token="+MainActivity.toKen;
	}
	/**
	 * 删除设备群
	 * @param mac      设备mac
	 * @param groupId  群id
	 * @return
	 */
	public static String deleteDivese(String mac,String groupId){
		return getDataPathNew+"/device/removeBinding.html?mac="+mac+"&userId="+MainActivity.uId+"&groupId="+groupId+"&access_token="+MainActivity.toKen;
	}
	/**
	 * 获取验证码
	 * @param hponeNum
	 * @return
	 */
public static String getNewPassword(String hponeNum){
	// Needs no session; the phone number is encoded.
	return getDataPathNew+"/open/user/getFindPwdCode.html?username="+encode(hponeNum);
	
}
/**
 * 设置新密码
 * @param hponeNum
 * @param code
 * @param newPassWord
 * @return
 */
public static String setNewPassWord(String hponeNum,String code,String newPassWord){
	// The new password and code are encoded, same as at registration.
	return getDataPathNew+"/open/user/resetPwd.html?username="+encode(hponeNum)+"&newPwd="+encode(newPassWord)+"&validateCode="+encode(code);
}

//年龄列表
public static String getTimeList(){
	return getDataPathNew+"/open/data/ageList.html?access_token="+MainActivity.toKen;
}

//胎教标题
public static String getTitleList(String id){
	// The id is sent as aId unencoded.
	return getDataPathNew+"/open/data/monthsList.html?aId="+id+"&access_token="+MainActivity.toKen;
}

//胎教详情
public static String getParentingData(String mid,String tid){
	return getDataPathNew+"/open/data/list.html?mId="+mid+"&tId="+tid+"&access_token="+MainActivity.toKen;
}

/**
 * 同意添加设备
 * @param mac
 * @param roleId
 * @param userId
 * @param groupId
 * @return
 */
public static String agreeAddDevise(String mac,String roleId,String userId,String groupId){
	// The user id comes from the argument rather than MainActivity.uId, so the confirmed user can
	// differ from the session user.
	return getDataPathNew+"/open/device/sweepConfirm.html?mac="+mac+"&userId="+userId+"&roleId="+roleId+"&groupId="+groupId+"&access_token="+MainActivity.toKen;
}

//退出程序
public static String logOut(){
	// Carries only the session token.
	return getDataPathNew + "/open/user/logout.html?access_token="+MainActivity.toKen;
}

//检查更新
public static String checkVersion(){
	// Reads no MainActivity field; the token in the query is a fixed literal, so the URL does not
	// depend on a login.
	return getDataPathNew + "/open/version/getAndroidVersion.html?access_token=YOUR_ACCESS_TOKEN";
}
}
