/*
 * Holds the server endpoint strings and a UTF-8 encoder for query values. Every endpoint is built
 * by appending a path to Home during class initialization. The "urls.home" system property must
 * therefore be set before Urls is first used, because later changes to Home do not reach the
 * derived fields. Most endpoints end in "?", so callers append parameters directly.
 */
package com.xh.dingdongxuexi.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Urls {

	/** 查询串里的文字按UTF-8编码，'&'、'#'、'+'、'%'和中文原样送到服务器 */
	public static String encode(String value) {
		try {
			// URLEncoder turns spaces into '+' and writes reserved characters and non-ASCII text
			// as percent-encoded UTF-8 bytes, so "a&b" becomes "a%26b".
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch cannot run; the
			// AssertionError keeps the method free of checked exceptions.
			throw new AssertionError(e);// UTF-8 总是有的
		}
	}

	 /**
	  * No field here derives from Home2; all endpoints are built from Home.
	  */
	 public static String Home2 = "http://203.0.113.1:9001/eLearningSystem/interface/";
	/**
	 * The system property overrides the default. WebViewUtils also uses this prefix to decide
	 * which links stay inside the WebView.
	 */
	public static String Home =System.getProperty("urls.home", "http://203.0.113.2:8038/eLearningSystem/interface/");
  //登录地址
  public static String LOGINURL= Home+"user/getLoginbyMobile.do?";
  //注册地址
  public static String REGISTER=Home+"user/register.do?";
  //升级地址
  public static String UPADTEVERSION=Home+"ELVersionController/Version.do?";
  //发送验证码
  public static String SEDVCODE=Home+"user/sedVcode.do?";
  
  //绑定手机号码
  public static String BINDPNONE=Home+"user/bindPhone.do?";
  //修改密码
  public static String UPDATEPASSWORD=Home+"user/updatePassWord.do?";
  //查询遵纪守法
  public static String QUERYEMPCODE=Home+"user/queryempcode.do?";
  //修改用户头像
  public static String USERIMAGE=Home+"user/updateMsg.do?";
  //更新 资讯，专题，首页的地址
  
  //新闻
  public static String NEWSLISTAPP=Home+"newspush/newsListApp.do?";
  //专题
  public static String SPECIALLISTAPP=Home+"special/specialListApp.do?";//专题列表地址
  //首页
  public static String HOMEPAGE=Home+"homePage/appHome.do?";
  //首页搜索
  public static String HOMEPAGESEARCH=Home+"homePage/homePageSearch.do?";
  //首页消息
  public static String MESSAGESEARCH=Home+"homePage/messageSearch.do?";
  //固定课程
  public static String FIXEDLIST=Home+"study/fixedList.do?";
  //课程详情地址
  public static String COURSEINFO=Home+"study/courserDetail.do?";
  //课程分类列表地址
  public static String COURSEASSORTAPP=Home+"courseAssortApp/courseAssortApp.do?";
  //专题课程列表地址
  public static String SPECIALBYIDLIST=Home+"special/specialByIdList.do?";
  //专题列表
  public static String SPECIALLIST=Home+"special/specialList.do?";

  //问答
  //问答所有问题地址
  public static String ALLQUESTION=Home+"problem/getAllAnsers.do?";
  //我的问题地址
  public static String MYQUESTION=Home+"problem/getMyAnsers.do?"; 
  //问答提交问题地址

  public static String MYQUESTIONS=Home+"problem/insertProblem.do?";  
  
  //其他人问题的详情
  public static String ALLQUESTIONINFO=Home+"problem/getOtherAnwsersDetails.do?"; 
  //其他人相同问题的地址
  public static String TONGWEN=Home+"problem/sameQuestion.do?"; 
  //点赞地址
  public static String PRAISE=Home+"problem/praise.do?"; 
  //回复地址
    public static String ANSWER=Home+"problem/answer.do?";;
  
  //考试
  public static String KAOSHI=Home+"exam/exam.do?";
  //问卷
  public static String WENJUAN=Home+"ask/ask.do?";
  //消息列表
  public static String MESSAGELIST=Home+"message/messageList.do?";
  //消息详情地址   
  public static String MESSAGEINFO=Home+"message/lookMassageForH5.do?";
  
  //签到
  //签到（提交）地址                                                     
  public static String MYCODE=Home+"SignreCordController/SignreCord.do?";
  //上传二维码地址
  public static String MYCRAETECODE=Home+"UploadFileAndroidServlet";
  //我的签到记录地址
  public static String MYQIANDAO=Home+"SignreCordController/queryBySignUserId.do?";
  //签到计划地址
  public static String CODEINFO=Home+"SignreCordController/querySignreCord.do?";
  //扫描二维码地址
  public static String CODE=Home+"SignreCordController/querySingRecordByQrcode.do?";
  //扫描二维码成功跳转的地址
  public static String CODEID=Home+"SignreCordController/querysignreById.do?";
  //签到记录地址
  public static String QIANDAOCOD=Home+"SignreCordController/recordDetails.do?";
  //关于我们地址
  public static String GUANYUWOMEN=Home+"ELVersionController/Version.do?";
  //绑定邮箱地址
  public static String BDEMAIL=Home+"user/updateUserEmail.do?";
  
  
 
 
}
