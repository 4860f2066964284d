/*
 * Keeps a login history of CommonAccount records keyed by game account id, persisted to one file
 * in the app's files directory, and tracks the current account. getInstance creates the single
 * shared manager and, on the first call with a non-null context, loads the file once; the file
 * holds a JSON object of each account's toJsonString output, Base64-encoded and then AES-ECB
 * encrypted as hex, and loadFromFile reverses those steps. Every change to the map goes through
 * saveToFile, which rewrites the whole file. setCurrentAccount also sets or removes the account id
 * as a JMData global parameter.
 */
package com.branelin.sdk.login.account;

import android.content.Context;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.encrypt.Base64;
import com.valderia.core.utils.io.FileUtils;
import com.valderia.core.utils.text.JsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class CommonAccountManager {

	private final String AcccountFileName = ".a.pt";

	private LinkedHashMap<String, CommonAccount> accountHistroyMap = new LinkedHashMap<String, CommonAccount>();

	private CommonAccount currentAccount = null;

	static volatile CommonAccountManager instance;

	private String myPrivateKey = null;

	protected String PATH = null;

	/**
	 * Set after the first load attempt even if it threw, so a broken file is not retried on later
	 * getInstance calls.
	 */
	volatile Boolean hadInitHistroy = false;

	private CommonAccountManager() {

	}

	/**
	 * Double-checked creation on the volatile instance. Every call tries initHistroyAccount, so a
	 * null context early leaves the history unloaded until a later call passes one.
	 */
	public static CommonAccountManager getInstance(Context context) {
		if (instance != null) {
			instance.initHistroyAccount(context);
			return instance;
		}
		synchronized (CommonAccountManager.class) {
			if (instance != null) {
				instance.initHistroyAccount(context);
				return instance;
			}
			instance = new CommonAccountManager();
			instance.initHistroyAccount(context);
		}
		return instance;
	}

	private void initHistroyAccount(Context context) {
		if(hadInitHistroy){
			return;
		}
		if (context == null) {
			return;
		}
		synchronized (AcccountFileName) {
			if(hadInitHistroy){
				return;
			}
			try {
				myPrivateKey = getKey(context);
				PATH = context.getFilesDir().getAbsolutePath()+File.separator+AcccountFileName;
				loadFromFile();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			hadInitHistroy = true;
		}
	}

	private boolean loadFromFile() {
		FileInputStream fileInstream = null;
		try {
			FileUtils.makeDirs(PATH);
			fileInstream = new FileInputStream(PATH);
		} catch (FileNotFoundException e) {

		}
		if (fileInstream != null) {
			boolean needReSave;
			try {
				String content = FileUtils.readFileAsString(fileInstream);
				String decryptStr = AESUtil.decryptAesEcbP5_128_hex(
						myPrivateKey, content);
				String sb = Base64.decode(decryptStr, "UTF-8");
				JSONObject jsonObject = new JSONObject(sb);
				// True only if the map already had entries before this load; then the merged map
				// is written back after the stream closes.
				needReSave = accountHistroyMap.size() > 0;
				Iterator<String> keys = jsonObject.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					String value = JsonUtil.getString(jsonObject, key, null);
					try {
						// Each entry parses on its own, so one bad record is skipped; an error
						// reading, decrypting or parsing the file returns false and skips the
						// write-back.
						accountHistroyMap.put(key,
								CommonAccount.parseStoreInfo(value));
					} catch (Throwable e) {
						e.printStackTrace();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				try {
					fileInstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// accounts existed before loading, so write the merged set back
			if (needReSave) {
				saveToFile();
			}
		}
		return true;
	}

	public boolean cleanHistroyAccount() {
		accountHistroyMap.clear();
		saveToFile();
		if (PATH != null) {
			File file = new File(PATH);
			try {
				if (file.exists() && file.isFile()) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public boolean deleteAccount(CommonAccount account) {
		try {
			accountHistroyMap.remove(account.getGameAccountId());
			return saveToFile();
		} catch (Exception e) {
			return false;
		}
	}

	public CommonAccount getCurrentAccount() {
		return currentAccount;
	}

	public int getHistroyAccountLen() {
		return accountHistroyMap.size();
	}

	public CommonAccount getLastAccount() {
		List<CommonAccount> accounts = this.getOrderedLoginHistroy();
		// The history is sorted oldest first by last login time, so the last element is the most
		// recent login; an empty history gives null.
		return accounts.size() > 0 ? accounts.get(accounts.size() - 1) : null;
	}

	public List<CommonAccount> getOrderedLoginHistroy() {
		List<CommonAccount> result = new ArrayList<CommonAccount>();
		result.addAll(accountHistroyMap.values());
		// 升序排序
		Collections.sort(result, new Comparator<CommonAccount>() {

			@Override
			public int compare(CommonAccount o1, CommonAccount o2) {
				if (o1.getLastLoginTime() > o2.getLastLoginTime()) {
					return 1;
				} else if (o1.getLastLoginTime() < o2.getLastLoginTime()) {
					return -1;
				} else {
					return 0;
				}
			}
		});
		return result;
	}

	public boolean saveAccount(CommonAccount account) {
		// Clears the whole history and deletes the file first, so afterwards the stored history
		// holds only this one account.
		cleanHistroyAccount();
		try {
			accountHistroyMap.put(account.getGameAccountId(), account);
			return saveToFile();
		} catch (Throwable e) {
			return false;
		}
	}

	protected boolean saveToFile() {
		if (PATH == null) {
			return false;
		}
		FileUtils.makeDirs(PATH);
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(PATH);
		} catch (Exception e) {
		}
		if (fileOutputStream != null) {
			try {
				JSONObject jsonObject = new JSONObject();
				for (String key : accountHistroyMap.keySet()) {
					jsonObject.put(key, accountHistroyMap.get(key)
							.toJsonString());
				}
				String base64Encode = Base64.encode(jsonObject.toString(),
						"UTF-8");
				String encryptStr = AESUtil.encryptAesEcbP5_128_hex(
						myPrivateKey, base64Encode);
				FileUtils.writeStringToFile(fileOutputStream, encryptStr);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
		return false;
	}

	public void setCurrentAccount(CommonAccount currentAccount,
			boolean needRefreshLoginTime) {
		this.currentAccount = currentAccount;
		if (currentAccount != null) {
			JMData.setGlobalParam("account_id",
					currentAccount.getGameAccountId());
		} else {
			JMData.removeGlobalParam("account_id");
		}
		if (needRefreshLoginTime) {
			// saveAccount wipes the other stored accounts; with null here, getGameAccountId throws
			// inside saveAccount, which returns false after the history is already cleared.
			saveAccount(currentAccount);
		}
	}

	private String getKey(Context context) {
		// Returns the same fixed key for every context; the context argument is not read.
		return "aaecgybntseapbu9";
	}
}
