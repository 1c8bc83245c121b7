/*
 * Stores an int under the preference key "code". The first Google account whose name is an email
 * address and that matches a row of a built-in table, by name and by device ID, stores a sum of
 * characters. If no account matches, the stored value is 1. buildAccountTable has to run before
 * the matching loop, because it also fills the static imei field that the loop compares against.
 * The outer loop walks the device accounts and the inner loop walks the table rows, and the first
 * hit writes and returns, so no later account or row is examined after it.
 */
package alnedex.inceptum.smartscreen;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Patterns;

import java.util.regex.Pattern;

import alnedex.inceptum.utilslib.SupportUtils;

public class AccountCodeHelper {
	
	/**
	 * Device ID shared by the two methods. Only buildAccountTable sets it, so it stays null until
	 * saveAccountCode has called that method.
	 */
	private static String imei = null;
	
	
	public static void saveAccountCode(Context context) {
		
		 
		//Setup Accounts and Patterns
		int code = 0;
		Account[] accounts = AccountManager.get(context).getAccounts();
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		
		// Called before the loop for its side effect of setting imei as well as for the rows. The
		// loop's imei.equals call depends on that value already being present.
		String[][] AccountTable = buildAccountTable(context);		
	
		
		//get matching account data
		for (int i=0; i<accounts.length; i++) {		
		
			// Only accounts of type com.google whose whole name matches the platform email pattern
			// go on to the table check, so other account types are skipped.
			if(emailPattern.matcher(accounts[i].name).matches() && accounts[i].type.equals("com.google")) {
				
				for(int u=0; u<AccountTable.length;u++) {
					
					// Column 0 only has to appear somewhere inside the account name, while column
					// 1 must equal the device ID exactly. Rows built with imei itself as column 1
					// pass the second test whenever the first one does.
					if(accounts[i].name.contains(AccountTable[u][0]) && imei.equals(AccountTable[u][1])) {
										
						// The code is the sum of the characters of package name, account name and device id
						char[] charArray = (context.getPackageName() + accounts[i].name + imei).toCharArray();
						// Each char adds its UTF-16 value to code. For example, a concatenation
						// "ab1" gives 97 + 98 + 49 = 244. The sum depends only on which characters
						// occur, not on their order.
						for(char c : charArray) code += c;						
						// commit writes synchronously, so the value is stored before the method
						// returns and the loops stop.
						PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("code", code).commit();	            
	        			return;
        			}
        		}
        	}
        }
        
        // If none of the above conditions was met then the fallback value is stored
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("code", 1).commit();
        return;
	}
	
	
/**
 * Reads the device ID into imei, then returns rows of three strings. saveAccountCode reads only
 * columns 0 and 1 of each row.
 */
private static String[][] buildAccountTable(Context context) {
		
		imei = SupportUtils.getDeviceId2(context);
		
		// A new array is built on every call, so the rows that use imei pick up the value read
		// just above.
		return new String[][] {
				{"user01@mail.example", "000000000000001", "Sample User 01"}, 
				{"user02@mail.example", "000000000000002", "Sample User 02"},
				{"user03@mail.example", "000000000000003", "Sample User 03"}, 
				{"user04@mail.example", "000000000000004", "Sample User 04"},
				{"user05@mail.example", "000000000000005", "Sample User 05"},
				{"user06@mail.example","000000000000006","Sample User 06"},
				{"user07@mail.example","000000000000007","Sample User 07"},
				{"user08@mail.example","000000000000008","Sample User 08"},
				{"user09@mail.example","000000000000009","Sample User 09"},
				{"user10@mail.example","000000000000010","Sample User 10"},
				{"user11@mail.example","000000000000011","Sample User 11"},
				{"user12@mail.example","000000000000012","Sample User 12"},
				{"user13@mail.example","000000000000013","Sample User 13"},
				{"user14@mail.example","000000000000014","Sample User 14"},
				{"user15@mail.example","000000000000015","Sample User 15"},
				{"user16@mail.example","000000000000016","Sample User 16"},
				{"user17@mail.example","000000000000017","Sample User 17"},
				{"user18@mail.example","000000000000018","Sample User 18"},
				{"user19@mail.example","000000000000019","Sample User 19"},
				{"user20@mail.example","000000000000020","Sample User 20"},
				{"user21@mail.example","000000000000021","Sample User 21"},
				{"user22@mail.example","000000000000022","Sample User 22"},
				{"user23@mail.example","000000000000023","Sample User 23"},
				{"user24@mail.example","000000000000024","Sample User 24"},
				{"user25@mail.example","000000000000025","Sample User 25"},
				{"user26@mail.example","000000000000026","Sample User 26"},
				{"user27@mail.example","000000000000027","Sample User 27"},
				{"user28@mail.example","000000000000028","Sample User 28"},
				{"user29@mail.example","000000000000029","Sample User 29"},
				{"user30@mail.example","000000000000030","Sample User 30"},
				{"user31@mail.example",imei,"Sample User 31"},
				{"user32@mail.example","000000000000032","Sample User 32"},
				{"user33@mail.example","000000000000033","Sample User 33"},
				{"user34@mail.example","000000000000034","Sample User 34"},
				{"user35@mail.example","000000000000035","Sample User 35"},
				{"user36@mail.example", "000000000000036", "Sample User 36"},
				{"user37@mail.example",imei, "Sample User 37"},
				{"user38@mail.example", "000000000000038", "Sample User 38"},
				{"user39@mail.example", "000000000000039", "Sample User 39"},
				{"user40@mail.example", "000000000000040", "Sample User 40"},
				{"", "000000000000041", "Sample User 41"},
				{"", "000000000000042", "Sample User 42"},
				{"user43@mail.example","000000000000043", "Sample User 43"},
				{"user44@mail.example","000000000000044", "Sample User 44"},
				{"user45@mail.example","000000000000045", "Sample User 45"},
				{"user46@mail.example","000000000000046", "Sample User 46"},
				{"user47@mail.example","000000000000047", "Sample User 47"},
				{"user48@mail.example","000000000000048","Sample User 48"},
				{"user49@mail.example","000000000000049","Sample User 49"},
				{"user50@mail.example", "000000000000050", "Sample User 50"},
				{"user51@mail.example", "000000000000051", "Sample User 51"},
				{"user52@mail.example", "000000000000052", "Sample User 52"},
				{"user53@mail.example", "000000000000053", "Sample User 53"},
				{"user54@mail.example", "000000000000038", "Sample User 38"},
				{"user55@mail.example","000000000000055", "Sample User 55"},
				{"user56@mail.example","000000000000056","Sample User 56"},
				{"user57@mail.example","000000000000057","Sample User 57"},
				{"user58@mail.example","000000000000058","Sample User 58"},
				{"user59@mail.example","000000000000059","Sample User 59"},
				{"user60@mail.example","000000000000060","Sample User 60"},
				{"user61@mail.example","000000000000061","Sample User 61"},
				{"user62@mail.example","000000000000062","Sample User 62"},
				{"user63@mail.example","000000000000063","Sample User 63"},
				{"user64@mail.example","000000000000064","Sample User 64"},
				{"user65@mail.example","000000000000065","Sample User 65"},
				{"user66@mail.example","000000000000066","Sample User 66"},
				{"user67@mail.example","000000000000067","Sample User 67"},
				{"user68@mail.example","000000000000068","Sample User 68"},
				{"user69@mail.example","000000000000069","Sample User 69"},
				{"user70@mail.example", "000000000000070","Sample User 70"},
				{"user71@mail.example", "000000000000071","Sample User 71"},
				{"user72@mail.example", "000000000000072","Sample User 72"},
				{"user73@mail.example","000000000000073","Sample User 73"},
				{"user74@mail.example","000000000000074","Sample User 74"},
				{"user75@mail.example","000000000000075", "Sample User 75"},
				{"user76@mail.example","000000000000076","Sample User 76"},
				{"user77@mail.example","000000000000077", "Sample User 77"},
				{"user78@mail.example","000000000000078", "Sample User 78"},
				{"user79@mail.example","000000000000079", "Sample User 79"},
				{"user80@mail.example","000000000000080", "Sample User 80"},
				{"user81@mail.example","000000000000080", "Sample User 81"},
				{"user82@mail.example","000000000000082", "Sample User 82"},
				{"user82@mail.example","000000000000083", "Sample User 82"},
				{"user84@mail.example","000000000000084", "Sample User 84"}
		
		};
		
	}

}
