/*
 * Fetches five fee rules off the main thread, then applies on the main thread each one the
 * response marks valid to FeeManager. doInBackground asks V5ProtocolClient for rules by code and
 * keeps the first five results in fields. onPostExecute, which AsyncTask runs after it, reads
 * those fields, so it depends on that order. Each applied rule passes "0" when its "my" value is
 * "0" and "1" otherwise, along with the value itself. The check date is set only if at least one
 * rule was applied.
 */
package com.obnorel;

import android.os.AsyncTask;
import android.util.Log;

import com.obnorel.protocols.V5ProtocolClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

// 收费规则更新任务
final class FeeRulerUpdateTask extends AsyncTask {// 异步任务类

	/**
	 * Filled in doInBackground and read in onPostExecute; each holds the response map for the code
	 * at the same position in codeList.
	 */
	private HashMap firstRuler = null; // 第一个规则
	private HashMap secondRuler = null; // 第二个规则
	private HashMap thirdRuler = null; // 第三个规则
	private HashMap fourthRuler = null; // 第四个规则
	private HashMap fifthRuler = null; // 第五个规则

	// 在后台执行的任务
	@Override
	protected final Object doInBackground(Object... arg) {
		Log.e("", ">>>>> Start Update Fee Ruler"); // 打印日志

		V5ProtocolClient client = new V5ProtocolClient(); // 创建V5协议客户端
		List<String> codeList = new ArrayList<String>(); // 创建代码列表
		codeList.add("002"); // 添加代码
		codeList.add("004"); // 添加代码
		codeList.add("005"); // 添加代码
		codeList.add("005"); // 添加代码（重复）
		codeList.add("003"); // 添加代码
		// rulers.get(i) answers codeList.get(i), and get(4) needs at least five entries.
		Vector rulers = client.requestFeeRuler(codeList); // 请求收费规则

		firstRuler = (HashMap) rulers.get(0); // 获取第一个规则
		secondRuler = (HashMap) rulers.get(1); // 获取第二个规则
		thirdRuler = (HashMap) rulers.get(2); // 获取第三个规则
		fourthRuler = (HashMap) rulers.get(3); // 获取第四个规则
		fifthRuler = (HashMap) rulers.get(4); // 获取第五个规则

		Log.e("", ">>>>> After Update Fee Ruler"); // 打印日志
		return null;
	}

	// 任务被取消时执行的操作
	@Override
	protected final void onCancelled() {
		super.onCancelled(); // 调用父类的取消方法
	}

	// 任务执行完毕后在主线程中处理收费规则
	@Override
	protected final void onPostExecute(Object result) {
		boolean updated = false;
		HashMap feeRuler = (HashMap) result; // 将结果转换为HashMap类型

		FeeManager feeManager = FeeManager.getInstance(); // 获取费用管理器实例

		Log.e("", ">>>>> Request Fee Ruler"); // 打印日志

		// Music, dance and theme rules use type "1"; cover and lyrics rules use type "2".
		String type1 = Integer.toString(1); // 类型字符串1
		String type2 = Integer.toString(2); // 类型字符串2

		// A missing "code" is null and fails equalsIgnoreCase, so that rule is skipped. Example:
		// {code "TRUE", my "0"} calls updateMusicFeeRuler("0", "1", "0"), while my "5" gives ("1",
		// "1", "5").
		if ("true".equalsIgnoreCase((String) firstRuler.get("code"))) {
			updated = true; // 更新标记
			firstRuler.get("pt"); // 获取属性值
			firstRuler.get("ts"); // 获取属性值
			firstRuler.get("ud"); // 获取属性值
			String feeValue = (String) firstRuler.get("my"); // 获取属性值
			if ("0".equalsIgnoreCase(feeValue)) {
				feeManager.updateMusicFeeRuler("0", type1, feeValue); // 更新音乐收费规则
			} else {
				feeManager.updateMusicFeeRuler("1", type1, feeValue); // 更新音乐收费规则
			}
		}
		if ("true".equalsIgnoreCase((String) secondRuler.get("code"))) {
			updated = true; // 更新标记
			secondRuler.get("pt"); // 获取属性值
			secondRuler.get("ts"); // 获取属性值
			secondRuler.get("ud"); // 获取属性值
			String feeValue = (String) secondRuler.get("my"); // 获取属性值
			if ("0".equalsIgnoreCase(feeValue)) {
				feeManager.updateDanceFeeRuler("0", type1, feeValue); // 更新舞曲收费规则
			} else {
				feeManager.updateDanceFeeRuler("1", type1, feeValue); // 更新舞曲收费规则
			}
		}
		if ("true".equalsIgnoreCase((String) thirdRuler.get("code"))) {
			updated = true; // 更新标记
			thirdRuler.get("pt"); // 获取属性值
			thirdRuler.get("ts"); // 获取属性值
			thirdRuler.get("ud"); // 获取属性值
			String feeValue = (String) thirdRuler.get("my"); // 获取属性值
			if ("0".equalsIgnoreCase(feeValue)) {
				feeManager.updateCoverFeeRuler("0", type2, feeValue); // 更新封面收费规则
			} else {
				feeManager.updateCoverFeeRuler("1", type2, feeValue); // 更新封面收费规则
			}
		}
		if ("true".equalsIgnoreCase((String) fourthRuler.get("code"))) {
			updated = true; // 更新标记
			fourthRuler.get("pt"); // 获取属性值
			fourthRuler.get("ts"); // 获取属性值
			fourthRuler.get("ud"); // 获取属性值
			String feeValue = (String) fourthRuler.get("my"); // 获取属性值
			if ("0".equalsIgnoreCase(feeValue)) {
				feeManager.updateLyricsFeeRuler("0", type2, feeValue); // 更新歌词收费规则
			} else {
				feeManager.updateLyricsFeeRuler("1", type2, feeValue); // 更新歌词收费规则
			}
		}
		if ("true".equalsIgnoreCase((String) fifthRuler.get("code"))) {
			updated = true; // 更新标记
			fifthRuler.get("pt"); // 获取属性值
			fifthRuler.get("ts"); // 获取属性值
			fifthRuler.get("ud"); // 获取属性值
			String feeValue = (String) fifthRuler.get("my"); // 获取属性值
			if ("0".equalsIgnoreCase(feeValue)) {
				feeManager.updateThemeFeeRuler("0", type1, feeValue); // 更新主题收费规则
			} else {
				feeManager.updateThemeFeeRuler("1", type1, feeValue); // 更新主题收费规则
			}
		}

		// updated stays false when no rule was valid, so the check date is left as it was.
		if (updated) {
			feeManager.setCheckDate(); // 如果更新了规则，设置收费日期
		}

		super.onPostExecute(feeRuler); // 调用父类的onPostExecute方法
	}

	// 任务执行前调用
	@Override
	protected final void onPreExecute() {
		super.onPreExecute(); // 调用父类的初始化方法
	}
}
