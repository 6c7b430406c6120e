/*
 * Chooses the first payment page by pushing a ResultBundle whose number selects the page, with an
 * optional "from" value in its bundle. The choice depends on the support channel, whether a wallet
 * phone number is known, whether the Huawei account matches the wallet account, the balance
 * compared with the order amount, saved or bound cards, and isRightHardWare. onPageReset first
 * resets several account fields, then walks a decision tree that ends in pushPage calls or error
 * toasts.
 */
package com.calmeto.huawei.plugin;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.calmeto.huawei.plugin.model2.ResultBundle;

public class App extends YeepayService {
	/**
	 * 根据支付渠道和账户状态选择要打开的页面
	 */
	@Override
	protected final void onPageReset() {
		// 余额
		float balance = getExternalInfo().getBalance();
		// 交易金额
		float tradetMoney = Float.parseFloat(this.getOrderInfo().amount);
		
		// 初始化易宝账户名称
		this.getAccountInfo().accountName = "";
		// 易宝手机号: the wallet account's phone, when 2002 found one
		this.getAccountInfo().phone = TextUtils.isEmpty(getAccountInfo().userId) ? "" : getAccountInfo().phoneNumber;
		// 设置未登录华为账户
		this.getAccountInfo().huaweiLogin = false;
		// 设置未获取到余额
		this.getAccountInfo().balanceLoaded = false;
		
		// The three direct channels are matched first, so game, mobile and bank payments open
		// pages 14, 13 and 15 without looking at wallet or balance data.
		if (getSupportChannel().equals("CH_GAME")) {
			ResultBundle resultBundle = new ResultBundle(
					14, null);
			pushPage(resultBundle);
		}else if (getSupportChannel().equals("CH_MOBILE")) {
			ResultBundle resultBundle = new ResultBundle(
					13, null);
			pushPage(resultBundle);
		}else if (getSupportChannel().equals("CH_BANK")) {
	        // Page 15 receives "from" 20 when availableBankCards is non-empty, and 21 otherwise.
	        Bundle bundle = new Bundle();
	        // 存在历史交易卡记录
	        if (this.accountInfo.availableBankCards.size() > 0)
	            bundle.putInt("from", 20);
	        else
	        	bundle.putInt("from", 21);
			ResultBundle resultBundle = new ResultBundle(
						15, bundle);
			pushPage(resultBundle);
		}else {
            // Any channel other than the four known ones gets an error toast here, but execution
            // then continues into the phone checks below.
            if (!getSupportChannel().equals("CH_WALLET")) {
                Toast.makeText(this, "错误的支付参数", Toast.LENGTH_LONG).show();
            }
            // A wallet payment with a known wallet phone goes on to compare accounts and balance;
            // a wallet payment with an empty phone falls to the last branch.
            if (accountInfo != null && !"".equals(accountInfo.phone) && getSupportChannel().equals("CH_WALLET")) { //存在易宝手机号
            	Bundle bundle = new Bundle();
	        	//如果华为账号和易宝账号一样
	        	if (huaweiAccount.equals(accountInfo.accountName)) {
	        		// Equal amounts count as enough; e.g. a balance of 30.0 against an amount of
	        		// "30.00" opens page 7.
	        		if (balance >= tradetMoney) { //如果余额大于等于交易金额
	    				bundle.putInt("from", 26);
	    				pushPage(new ResultBundle(7,null));
	    				
	    			} else { //如果余额小于交易金额
	    				//存在绑卡列表
	                    if (accountInfo.bindCards != null && accountInfo.bindCards.size() > 0) {
	    					bundle.putInt("from", 25);
	                        ResultBundle resultBundle = new ResultBundle(
	                                37, null);
	                        pushPage(resultBundle);
	                    } else {
	    					bundle.putInt("from", 21);
	    					ResultBundle resultBundle = new ResultBundle(15,
	    							bundle);
	    					pushPage(resultBundle);
	    				}
	    			}
	        	} else {
	    			//如果余额大于等于交易金额
	    			if (balance >= tradetMoney) { 
	    				bundle.putInt("from", 26);
	    				
	    				// When the accounts differ, any isRightHardWare other than 0 opens page 5
	    				// whatever the balance or cards; only 0 follows the balance and card
	    				// tests.
	    				if(accountInfo.isRightHardWare == 0){
	    					pushPage(new ResultBundle(7,null));
	    					
	    				}else {
	    					pushPage(new ResultBundle(5,null));
	    				}
	    			} else { //如果余额小于交易金额
	                    //存在绑卡列表
	                    if (accountInfo.bindCards != null && accountInfo.bindCards.size() > 0) {
	                    	System.out.println("****BINDCARD Size******" + accountInfo.bindCards.size());
	    					bundle.putInt("from", 25);
		    				if(accountInfo.isRightHardWare == 0){
		                        ResultBundle resultBundle = new ResultBundle(
		                                37, null);
		                        pushPage(resultBundle);
		    					
		    				}else {
		    					pushPage(new ResultBundle(5,null));
		    				}
	                    } else {   
	                    	if(accountInfo.isRightHardWare == 0){
		                        bundle.putInt("from", 21);
		    					pushPage(new ResultBundle(15,bundle));
		    					
		    				}else {
		    					pushPage(new ResultBundle(5,null));
		    				}
	                    }
	    			}
	        	}
            }else if (accountInfo != null && !"".equals(accountInfo.phone)) {// 存在易宝手机号
                Bundle bundle = new Bundle();
                System.out.println("---------------2222222222222----------------->"+accountInfo.accountName);
                System.out.println("---------------2222222222222----------------->"+accountInfo.isRightHardWare);
				// An empty huaweiAccount is treated as a different account, even if accountName is
				// also empty.
				if (!"".equals(huaweiAccount) && huaweiAccount.equals(accountInfo.accountName)) {// 华为账号和易宝账号相同
					if(getSupportChannel().equals("CH_GAME")){
						ResultBundle resultBundle = new ResultBundle(
								14, null);
						pushPage(resultBundle);
					}else if(getSupportChannel().equals("CH_MOBILE")){
						ResultBundle resultBundle = new ResultBundle(
								13, null);
						pushPage(resultBundle);
					}else if(getSupportChannel().equals("CH_BANK")){
						if (accountInfo.bindCards != null && accountInfo.bindCards.size() > 0) {
		                	System.out.println("****BINDCARD Size******" + accountInfo.bindCards.size());
	                        ResultBundle resultBundle = new ResultBundle(37,null);
	                        pushPage(resultBundle);
		                }else {
		                	if (this.accountInfo.availableBankCards.size() > 0) {
		                		System.out.println("********HISTORY SIZE******" + accountInfo.availableBankCards.size());
		                		bundle.putInt("from", 20);
		                	}else {
		                		bundle.putInt("from", 21);
		                	}
		                	ResultBundle resultBundle = new ResultBundle(15,bundle);
		                    pushPage(resultBundle);
		                }
					}else {
		            	Toast.makeText(this, "错误的支付参数", Toast.LENGTH_LONG).show();
		            }
				} else {// 华为账号和易宝账号不同
					// A non-zero isRightHardWare sends the different-account case straight to page
					// 5.
					if(accountInfo.isRightHardWare == 0){
						System.out.println("---------------3333333333333----------------->");
						if(getSupportChannel().equals("CH_GAME")){
							ResultBundle resultBundle = new ResultBundle(
									14, null);
							pushPage(resultBundle);
						}else if(getSupportChannel().equals("CH_MOBILE")){
							ResultBundle resultBundle = new ResultBundle(
									13, null);
							pushPage(resultBundle);
						}else if(getSupportChannel().equals("CH_BANK")){
							if (accountInfo.bindCards != null && accountInfo.bindCards.size() > 0) {
			                	System.out.println("****BINDCARD Size******" + accountInfo.bindCards.size());
		                        ResultBundle resultBundle = new ResultBundle(
		                                37, null);
		                        pushPage(resultBundle);
			                } else {
				                if (this.accountInfo.availableBankCards.size() > 0) {
				                	System.out.println("********HISTORY SIZE******" + accountInfo.availableBankCards.size());
					                bundle.putInt("from", 20);
				                }else {
				                	bundle.putInt("from", 21);
				                }
				                ResultBundle resultBundle = new ResultBundle(
								    15, bundle);
								pushPage(resultBundle);
				            }
						}else {
			            	Toast.makeText(this, "错误的支付参数", Toast.LENGTH_LONG).show();
			            }
					}else{
						System.out.println("---------------44444444444444444444----------------->");
						pushPage(new ResultBundle(5,null));
					}
				}
			} else {// 不存在易宝手机号
				System.out.println("---------------未注册,未登陆华为账户----------------->");
				if(getSupportChannel().equals("CH_GAME")){
					ResultBundle resultBundle = new ResultBundle(
							14, null);
					pushPage(resultBundle);
				}else if(getSupportChannel().equals("CH_MOBILE")){
					ResultBundle resultBundle = new ResultBundle(
								13, null);
					 pushPage(resultBundle);
				}else if(getSupportChannel().equals("CH_BANK")){
					Bundle bundle = new Bundle();
					System.out.println("**********CH_BANK**********");
					if (this.accountInfo.availableBankCards.size() > 0) {
						System.out.println("**********HISTROY**********");
						// With history cards and isRightHardWare equal to 11, no "from" is set, so
						// page 15 receives an empty bundle.
						if(accountInfo.isRightHardWare != 11){
							System.out.println("**********HARD WARE IS OK**********");
							bundle.putInt("from", 20);
						}    		        
					} else { 
						System.out.println("**********BANKCARD_NORMAL_PAY**********");
						bundle.putInt("from", 21);
					}
			        ResultBundle resultBundle = new ResultBundle(15,bundle);
					pushPage(resultBundle);
				}else {
					Bundle bundle = new Bundle();
					bundle.putInt("from", 21);
					ResultBundle resultBundle = new ResultBundle(15,bundle);
					pushPage(resultBundle);
				}
			}
        }
	}

}
