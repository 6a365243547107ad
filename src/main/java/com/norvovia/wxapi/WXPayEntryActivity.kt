package com.norvovia.wxapi

/** WeChat's entry into the app for pay answers (PayResp), posted like the others as MessageEvent 655361. */
class WXPayEntryActivity : WXEntryActivity()
