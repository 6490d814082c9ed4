/*
 * Holds one client's build-time settings as public fields: feature switches, demo login values,
 * server addresses and a per-language server list. The constructor seeds that list with one
 * default entry, and getServiceUrlByCurrentLanguage picks a server address from it by comparing
 * each entry's language name with the device language.
 */
package com.elladex.base.clientcustomization;

import android.content.Context;

import com.elladex.base.utils.KLog;
import com.elladex.base.utils.LanguageEnvUtils;

import java.util.ArrayList;
import java.util.List;

public class Clientsetting {
	/**
	 * Passed as the first argument to each KLog call in the language lookup.
	 */
	private static final Boolean debug = true;

	public String projectName;
	/**
	 * 是否需要demo
	 */
	public boolean isNeedDemo;
	public String demoUserName;
	public String demoPassword;
	public String demoName;
	public String demoIP;
	public String demoPort;

	/**
	 * 是需要支持wifi配置
	 */
	public boolean isNeedWifiConfig;
	/**
	 * 是否需要设置服务器地址
	 */
	public boolean isNeedServiceArea;
	/**
	 * 是否需要上传成注册用户
	 */
	public boolean isRegMobile;
	/**
	 * 是否有云升级接口
	 */
	public boolean isNeedCloudUpdate;
	/**
	 * 是否需要升级，如果配置不需要，则不检测升级
	 */
	public boolean isNeedUpdate;
	/**
	 * 是否需要显示中文，如果有则显示中文内容
	 */
	public boolean isContainChinese;
	/**
	 * 推送提供方
	 */
	public String jPushName;
	/**
	 * 国外服务器地址
	 */
	public String overseas_base_url;
	/**
	 * 国内服务器地址
	 */
	public String domestic_base_url;
	/**
	 * 默认服务器地址
	 */
	public String defalut_base_url;
	/**
	 * 是否显示欢迎页面
	 */
	public boolean isNeedWelcomePages;
	/**
	 * 是否引导界面
	 */
	public boolean isNeedInstructionPages;
	/**
	 * MediaSaveFileDir
	 */
	public String mediaSaveFileDir;

	/**
	 * 第三方版本版权内容
	 */
	public String copyrightText;
	/**
	 * 外侧地址，根据手机语言进行选择服务器
	 */
	public List<ServiceLanguageBean> serviceUrlList = new ArrayList<>();


	/**
	 * The field initializer runs before this body, so a new object's list is always empty here and
	 * always gets exactly one default ServiceLanguageBean, giving size 1.
	 */
	public Clientsetting()
	{
		// 保证列表中至少有一个条目
		if(serviceUrlList.size()== 0)
		{
			serviceUrlList.add(new ServiceLanguageBean());
		}
	}

	@Override
	public String toString() {
		return "Clientsetting{" +
				"projectName='" + projectName + '\'' +
				", isNeedDemo=" + isNeedDemo +
				", isNeedWifiConfig=" + isNeedWifiConfig +
                ", isNeedServiceArea=" + isNeedServiceArea +
				", isRegMobile=" + isRegMobile +
				", isNeedCloudUpdate=" + isNeedCloudUpdate +
				", isNeedUpdate=" + isNeedUpdate +
				", isContainChinese=" + isContainChinese +
				", jPushName='" + jPushName + '\'' +
				", overseas_base_url='" + overseas_base_url + '\'' +
				", domestic_base_url='" + domestic_base_url + '\'' +
				", defalut_base_url='" + defalut_base_url + '\'' +
				", isNeedWelcomePages=" + isNeedWelcomePages +
				", isNeedInstructionPages=" + isNeedInstructionPages +
				", mediaSaveFileDir='" + mediaSaveFileDir + '\'' +
				", defServiceUrl='" + defServiceUrl + '\'' +
				", ezddns_name='" + ezddns_name + '\'' +
				", serviceUrlList=" + serviceUrlList +
				", defalut_userName='" + defalut_userName + '\'' +
				", defalut_passWord='" + defalut_passWord + '\'' +
				'}';
	}

	/**
	 * 服务器地址
	 */
	public String defServiceUrl;
	/**
	 * ddns名称
	 */
	public String ezddns_name;

	/**
	 * 根据当前语言获取服务器地址
	 */
	public String getServiceUrlByCurrentLanguage(Context context) {
		String currentLanguage = LanguageEnvUtils.getLanguage(context);
		// Starts from defServiceUrl, so that value is returned when the list is null or no entry's
		// language matches.
		String recentUrl = defServiceUrl;
		if (serviceUrlList != null) {
			int size = serviceUrlList.size();
			for (int i = 0; i < size; i++) {
				ServiceLanguageBean serviceLanguageBean = serviceUrlList.get(i);
				String temp = serviceLanguageBean.languageName;
				KLog.i(debug, KLog.wrapKeyValue("languageName", temp));
				// Case is ignored, so an entry named "EN" matches a device language "en" and its
				// serviceUrl is returned.
				if (temp.equalsIgnoreCase(currentLanguage)) {
					recentUrl = serviceLanguageBean.serviceUrl;
					// Stops at the first match, so if two entries share a language name, the
					// earlier one in the list wins.
					break;
				}
			}
		}

		KLog.i(debug);
		return recentUrl;
	}

	/**
	 * Declared after the methods but still plain fields, and toString prints both of them.
	 */
	public String defalut_userName;
	public String defalut_passWord;

}
