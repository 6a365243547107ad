/*
 * Hosts the home screen: a bottom bar of tabs, each backed by a fragment kept in
 * supportFragmentManager under the tab's tag, plus routing for deep links, intent extras and
 * event-bus messages. Clicks, flow emissions and bus events all end in switchTab or
 * updateTabSelection, which restyle the bar and then call showTabFragment to hide the old fragment
 * and show or build the new one from the matching TabItem factory. The view model's currentTab
 * value is the shared record of the selected tag; it is read before and written during each
 * switch, and back presses, reselects and fragment recovery all look up the fragment by that tag.
 * initView sets up the bar and makes the first selection, while initData starts the flow
 * collectors and opens links that were saved while the guide was unfinished.
 */
package com.norvovia.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.tencent.smtt.sdk.WebView
import com.vzan.lib_base.base.BaseActivity
import com.vzan.lib_base.base.StatusBarHelper
import com.vzan.lib_base.bean.LiveItemBean
import com.vzan.lib_base.bean.MessageEvent
import com.norvovia.R
import com.norvovia.bean.ApplyWindowInsetsBean
import com.norvovia.databinding.ActivityHomeBinding
import com.norvovia.ui.fragment.LiveHomeFragment
import com.norvovia.ui.fragment.MallMainFragment
import com.norvovia.ui.fragment.Review1Fragment
import com.norvovia.ui.fragment.Review2Fragment
import com.norvovia.ui.fragment.manage.ManageBusinessFragment
import com.norvovia.ui.fragment.manage.ManageHomeFragment
import com.norvovia.ui.fragment.manage.ManageIntroductionFragment
import com.norvovia.ui.fragment.manage.ManageMeFragment
import com.norvovia.ui.fragment.manage.ManageWorkbenchFragment
import com.norvovia.ui.login.GuidanceActivity
import com.norvovia.ui.web.BaseWebViewFragment
import com.norvovia.ui.web.H5HomeFragment
import com.norvovia.ui.web.H5TopicLiveActivity
import com.norvovia.ui.web.MessageFragment
import com.norvovia.ui.web.ShopMainFragment
import com.norvovia.ui.web.TbsH5HomeFragment
import com.norvovia.ui.web.WeFragment
import com.norvovia.ui.web.tbs.BaseTbsWebViewFragment
import com.norvovia.ui.web.tbs.H5TopicLiveTbsActivity
import com.norvovia.ui.web.tbs.TbsMallMainFragment
import com.norvovia.ui.web.tbs.TbsMessageFragment
import com.norvovia.ui.web.tbs.TbsShopMainFragment
import com.norvovia.ui.web.tbs.TbsWeFragment
import com.norvovia.uploadtool.LogUploadInfoUtils
import com.norvovia.utils.ClusterType
import com.norvovia.utils.HomeStyle
import com.norvovia.utils.InitResourcesUtils
import com.norvovia.utils.IntentUtils
import com.norvovia.utils.WebViewConfig
import com.norvovia.viewmodel.HomeViewModel
import views.ViewUtils
import webagent.WebPageHolder
import tabs.TabRefreshable
import common.ActivityStack
import common.AppLogger
import common.AppStateHolder
import common.ClickGuard
import common.EventBusHelper
import common.ToastUtils
import common.UserSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import navtab.TabFinder
import navtab.TabItem
import vzan.live.chuan_shan_jia.activity.HomeShortVideoActivity
import vzan.live.chuan_shan_jia.fragments.HomeShortVideoFragment
import appstate.AnalyticsTracker
import appstate.AppStateStore

/**
 * Which tabs are visible depends on audit mode, channel name, cluster type and feature switches,
 * so several tab containers may be hidden at once while their TabItem entries still exist in tabs.
 */
class HomeActivity : BaseActivity<HomeViewModel, ActivityHomeBinding>() {
    /**
     * Assigned in registerBackCallback, which initView reaches only when the guide is finished, so
     * on the early-return path this field stays unassigned.
     */
    private lateinit var backPressedCallback: OnBackPressedCallback
    /**
     * Uptime of the last back press that showed the exit toast; handleBackPress exits when the
     * next press comes within 3000 ms of it.
     */
    private var lastBackPressTime = 0L
    /**
     * Data uri of the latest intent, stored even when ClickGuard drops that intent, so onResume
     * can skip the clipboard read for links that IntentUtils.isExternalOpenH5 recognises.
     */
    private var externalUri: Uri? = null
    
    // 懒加载 H5HomeFragment 实例，统一管理
    val h5HomeFragment: H5HomeFragment by lazy {
        // Created on first access only; handleBackPress touches it, or tbsH5HomeFragment depending
        // on isTbsEnabled, when the bottom bar has openDecoration set, and nothing in this class
        // adds it to a container.
        H5HomeFragment.newInstance()
    }
    val tbsH5HomeFragment  by lazy {
        TbsH5HomeFragment.newInstance()
    }

    /**
     * Lazy because it reads binding views and view-model tags, which can only be used after the
     * base activity has set them up. Each entry ties a tag to its icons, its bar views and a
     * factory that builds the fragment on first selection, and TabFinder.findByTag looks entries
     * up by tag. A backPressHandler returns true when the fragment used the press: web tabs pass
     * it to handleWebViewBack or handleTbsWebViewBack by fragment type, and any other type yields
     * false so handleBackPress falls through. refreshOnReselect false stops switchTab from
     * refreshing on a repeat tap.
     */
    val tabs by lazy {
        listOf(
            TabItem(
                viewModel.shopTabTag(),
                R.mipmap.icon_main_shop_highlight,
                R.mipmap.icon_main_shop_normal,
                binding.ivTabShop,
                binding.tvTabShop,
                fragmentFactory = {

                    if (UserSession.isTbsEnabled()) {
                        // isTbsEnabled is read when the factory runs, not when tabs is built, so a
                        // fragment rebuilt after removal follows the setting at that moment.
                        TbsShopMainFragment.newInstance()
                    } else {
                        ShopMainFragment.newInstance()
                    }
                },
                backPressHandler = { fragment ->
                when(fragment)
                {
                    is BaseWebViewFragment<*, *> -> handleWebViewBack(fragment.webViewAgent, fragment)
                    is BaseTbsWebViewFragment<*,*>-> handleTbsWebViewBack(fragment.webView,fragment)
                    else-> false
                }
            }),
            TabItem(
                viewModel.review1TabTag(),
                R.drawable.ic_tab_points_selected,
                R.drawable.ic_tab_points_normal,
                binding.ivTabReview1,
                binding.tvTabReview1,
                fragmentFactory = { Review1Fragment.newInstance() },
                reselectHandler = {
                    fragment ->
                    if (fragment is Review1Fragment) {
                        // Review tabs handle a repeat tap themselves, and switchTab then skips its
                        // generic refresh.
                        fragment.onReselected()
                    }
                },
                backPressHandler = { fragment ->
                    (fragment as? Review1Fragment)?.handleBackPressed() == true
                }
            ),
            TabItem(
                viewModel.liveTabTag(),
                R.mipmap.icon_tab_live,
                R.mipmap.icon_tab_live_normal,
                binding.ivTabLive,
                binding.tvTabLive,
                fragmentFactory = { LiveHomeFragment.newInstance() },
                refreshOnReselect = false
                ),
            TabItem(
                viewModel.mallTabTag(),
                R.drawable.ic_tab_mall_selected,
                R.drawable.ic_tab_mall_normal,
                binding.ivTabMall,
                binding.tvTabMall,
                fragmentFactory = {
                    if (UserSession.isTbsEnabled()) {
                        TbsMallMainFragment.newInstance()
                    } else {
                        MallMainFragment.newInstance()
                    }
                },
                backPressHandler = { fragment ->
                when(fragment)
                {
                    is BaseWebViewFragment<*, *> -> handleWebViewBack(fragment.webViewAgent, fragment)
                    is BaseTbsWebViewFragment<*,*>-> handleTbsWebViewBack(fragment.webView,fragment)
                    else-> false
                }
            }
            ),
            TabItem(
                    viewModel.review2TabTag(),
            R.drawable.ic_tab_signin_selected,
            R.drawable.ic_tab_signin_normal,
            binding.ivTabReview2,
            binding.tvTabReview2,
            fragmentFactory = {Review2Fragment.newInstance() },
                reselectHandler = {
                        fragment ->
                    if (fragment is Review2Fragment) {
                        fragment.onReselected()
                    }
                },
                backPressHandler = { fragment ->
                    (fragment as? Review2Fragment)?.handleBackPressed() == true
                }
            ),
            TabItem(
                viewModel.shortPlayTabTag(),
                R.mipmap.icon_main_short_play_highlight,
                R.mipmap.icon_main_short_play_normal,
                binding.ivTabShortPlay,
                binding.tvTabShortPlay,
                fragmentFactory = { HomeShortVideoFragment.newInstance() },
                refreshOnReselect = false
            ),
            TabItem(
                viewModel.weTabTag(),
                R.mipmap.icon_tab_mine,
                R.mipmap.icon_tab_mine_normal,
                binding.ivTabWe,
                binding.tvTabWe,
                fragmentFactory = {
                                  if (UserSession.isTbsEnabled()) {
                                      TbsWeFragment.newInstance()
                                  } else {
                                      WeFragment.newInstance()
                                  }
                                  },
                backPressHandler = { fragment ->
                when(fragment)
                {
                    is BaseWebViewFragment<*, *> -> handleWebViewBack(fragment.webViewAgent, fragment)
                    is BaseTbsWebViewFragment<*,*>-> handleTbsWebViewBack(fragment.webView,fragment)
                    else-> false
                }
            }
            ),
            TabItem(
                viewModel.mgIntroductionTabTag(),
                R.mipmap.icon_tab_mg_home,
                R.mipmap.icon_tab_mg_home_normal,
                binding.ivTabMgIntroduction,
                binding.tvTabMgIntroduction,
                fragmentFactory = { ManageIntroductionFragment.newInstance() },
                backPressHandler = { fragment ->
                    when(fragment)
                    {
                        is BaseWebViewFragment<*, *> -> handleWebViewBack(fragment.webViewAgent, fragment)
                        else-> false
                    }
            }
            ),
            TabItem(
                viewModel.mgHomeTabTag(),
                R.mipmap.icon_tab_mg_intro,
                R.mipmap.icon_tab_mg_intro_normal,
                binding.ivTabMgHome,
                binding.tvTabMgHome,
                fragmentFactory = { ManageHomeFragment.newInstance() },
                refreshOnReselect = false
            ),
            TabItem(
                viewModel.mgWorkTabTag(),
                R.mipmap.icon_tab_mg_work,
                R.mipmap.icon_tab_mg_work_normal,
                binding.ivTabMgWork,
                binding.tvTabMgWork,
                fragmentFactory = { ManageWorkbenchFragment.newInstance() },
                backPressHandler = { fragment ->
                    when(fragment)
                    {
                        is BaseWebViewFragment<*, *> -> handleWebViewBack(fragment.webViewAgent, fragment)
                        else-> false
                    }
                }
            ),
            TabItem(
                viewModel.mgMeTabTag(),
                R.mipmap.icon_tab_mg_me,
                R.mipmap.icon_tab_mg_me_normal,
                binding.ivTabMgMe,
                binding.tvTabMgMe,
                fragmentFactory = { ManageMeFragment.newInstance() },
                backPressHandler = { fragment ->
                    when(fragment)
                    {
                        is BaseWebViewFragment<*, *> -> handleWebViewBack(fragment.webViewAgent, fragment)
                        else-> false
                    }
                }
            ),
            TabItem(
                viewModel.mgBusinessTabTag(),
                R.mipmap.icon_tab_mg_business,
                R.mipmap.icon_tab_mg_business_normal,
                binding.ivTabMgBusiness,
                binding.tvTabMgBusiness,
                fragmentFactory = { ManageBusinessFragment.newInstance() },
                backPressHandler = { fragment ->
                    when(fragment)
                    {
                        is BaseWebViewFragment<*, *> -> handleWebViewBack(fragment.webViewAgent, fragment)
                        else-> false
                    }
                }
            ),
            TabItem(
                viewModel.messageTabTag(),
                R.drawable.ic_tab_message_selected,
                R.drawable.ic_tab_message_normal,
                binding.ivTabMessage,
                binding.tvTabMessage,
                fragmentFactory = {
                    if (UserSession.isTbsEnabled()) {
                        TbsMessageFragment.newInstance()
                    } else {
                        MessageFragment.newInstance()
                    }
                },
                refreshOnReselect = false,
                backPressHandler = { fragment ->
                    when(fragment)
                    {
                        is BaseWebViewFragment<*, *> -> handleWebViewBack(fragment.webViewAgent, fragment)
                        is BaseTbsWebViewFragment<*,*>-> handleTbsWebViewBack(fragment.webView,fragment)
                        else-> false
                    }
                })
        )
    }

    override fun getViewModelClass() = HomeViewModel::class.java
    override fun createBinding() = ActivityHomeBinding.inflate(layoutInflater)

    /**
     * Selects the tab whose tag equals selected and restyles the bar; a null or unknown tag leaves
     * every icon unselected and adds no fragment. previousSelected must be read here, before
     * showTabFragment writes the new tag into currentTab, or the old fragment could not be found
     * to hide.
     */
    fun updateTabSelection(selected: String?) {
        val previousSelected = viewModel.currentTab().value

        // 更新所有tab视图显示
        tabs.forEach { tab ->
            val isSelected = tab.tag == selected
            tab.iconView.setImageResource(if (isSelected) tab.selectedIcon else tab.normalIcon)
            tab.labelView.isSelected = isSelected
            tab.labelView.resetBackground()
        }
        // 短剧tab选中时切换为深色底栏
        val isShortPlaySelected = selected == viewModel.shortPlayTabTag()
        // The divider line is hidden while the short-play tab is selected and shown for every
        // other tab.
        ViewUtils.setVisible(binding.containerBottomLine, !isShortPlaySelected)
        if (isShortPlaySelected) {
            binding.llTabBottom.setBackgroundResource(R.color.black)
            binding.tvTabShortPlay.setTextColor(getColorStateList(R.color.white))
            // Overrides the icon the loop above chose with a white variant that stays visible on
            // the black bar.
            binding.ivTabShortPlay.setImageResource(R.mipmap.icon_main_short_play_white)
            StatusBarHelper.setStatusBarStyle(this, false, false)
            binding.contentFrame.setBackgroundResource(R.color.black)
        } else {
            // Every selection other than short-play restores the light bar, text colour and
            // backgrounds, undoing the dark style set above.
            binding.tvTabShortPlay.setTextColor(getColorStateList(R.color.tab_text_color))
            binding.llTabBottom.setBackgroundResource(R.drawable.shape_home_bottom_navigation_bar_bg)
            StatusBarHelper.setStatusBarStyle(this, true, true)
            binding.contentFrame.setBackgroundResource(R.drawable.shape_home_bg)
        }
        // 处理Fragment可见性
        showTabFragment(previousSelected, selected)
    }

    /**
     * Routes an incoming intent: first its data uri, then its type and content extras. externalUri
     * is stored before the fast-click check, so onResume sees it even when the rest is skipped.
     */
    fun handleIntent(intent: Intent?) {
        externalUri = intent?.data
        // 检查是否可以处理新的点击事件
        if (ClickGuard.isFastClick()) return

        val uri = intent?.data
        // 处理URI跳转
        AppLogger.log("=======uri======, $uri")
        // The upload is wrapped so that any failure in it cannot stop the link from being routed.
        uri?.let { uri ->
            try {
                LogUploadInfoUtils.uploadInfo(
                    7006,
                    "0",
                    0L,
                    uri.toString()
                )
            } catch (_: Throwable) {
            }
            handleH5Uri(uri)
            // Clearing the data after routing keeps the same link from being routed again if this
            // intent object is handled a second time; the log below still uses the captured uri.
            intent.data=null

            AppLogger.log(
                "======scheme=====" + "${uri.host}\n${uri.path}\n${uri.encodedPath}\n${uri.query}\n${
                    uri.getQueryParameter(
                        "h5Type"
                    )
                }"
            )
        }

        // 根据类型跳转
        val type = intent?.getStringExtra("type")
        // Only these three type values open anything; the content goes to
        // startH5TopicLiveActivity, and a null content does nothing.
        if (type == "h5" || type == "live" || type == "order") {
            val content = intent?.getStringExtra("content")
            AppLogger.log("======type===content==$content")
            content?.let { IntentUtils.startH5TopicLiveActivity(this, it) }
        }
    }

    /**
     * Dispatches a deep link by its h5Type parameter: 002 goes to handleTopicPathUri and 003 to
     * handleH5PathUri. A link without h5Type is posted on the event bus as its full string and
     * then dropped here; any other h5Type value is ignored.
     */
    fun handleH5Uri(uri: Uri) {
        // 无h5Type：支付宝支付后经 thirdPartSchema 返回
        if (uri.getQueryParameter("h5Type") == null) EventBusHelper.post(MessageEvent<Any?>(655362, uri.toString()))
        val h5Type: String = uri.getQueryParameter("h5Type") ?: return
        when (h5Type) {
            "002" -> handleTopicPathUri(uri)
            "003" -> handleH5PathUri(uri)
        }
    }

    fun handleH5PathUri(uri: Uri) {
        val h5Paths = uri.getQueryParameters("h5Path")
        // Takes the first non-empty h5Path when the parameter repeats; with none the link is
        // dropped.
        val h5Path = h5Paths.firstOrNull { it.isNotEmpty() } ?: return
        
        if (h5Path.isNullOrEmpty()) return
        
        // zbId comes from the outer link first and falls back to the query of h5Path itself, and
        // runCatching turns any parse failure into null. Example: a link with h5Type=003, no outer
        // zbId and an h5Path whose own query holds zbId=12 yields 12.
        val zbId = runCatching {
            val zbIdParam = uri.getQueryParameter("zbId") 
            if (zbIdParam.isNullOrEmpty()) {
                Uri.parse(h5Path).getQueryParameter("zbId")
            } else {
                zbIdParam
            }
        }.getOrNull()

        // Before the guide is finished, the path and zbId are saved instead, and initData opens
        // them once the guide is done.
        if (UserSession.isGuideFinished()) {
            if (!zbId.isNullOrEmpty()) AppStateHolder.setZbId(zbId)
            IntentUtils.startH5TopicLiveActivity(this, h5Path)
        } else {
            UserSession.setPendingH5(h5Path, zbId)
        }
    }

    /**
     * Topic links differ from H5 links in three ways: a missing topicPath still reaches the end,
     * zbId falls back to an empty string instead of null, and the topic opens in a dialog over
     * this activity instead of a new activity.
     */
    fun handleTopicPathUri(uri: Uri) {
        AppLogger.log("=======h5Type====002==")
        val topicPaths = uri.getQueryParameters("topicPath")
        val topicPath = topicPaths.firstOrNull { it.isNotEmpty() }
        
        val zbId = runCatching { 
            uri.getQueryParameter("zbId").run {
                // The inner lookup runs only when the outer zbId is empty and a topicPath exists;
                // otherwise an absent outer zbId becomes an empty string, which the isNullOrEmpty
                // check below treats as no id.
                if (this.isNullOrEmpty() && topicPath != null) {
                    Uri.parse(topicPath).getQueryParameter("zbId") ?: ""
                } else {
                    this ?: ""
                }
            }
        }.getOrNull()

        // With the guide done, a missing topicPath shows a toast; otherwise both values, even null
        // or empty ones, are saved, and initData opens a topic only when the saved path is
        // non-empty.
        if (UserSession.isGuideFinished()) {
            topicPath?.let { path ->
                if (!zbId.isNullOrEmpty()) AppStateHolder.setZbId(zbId)
                AppLogger.log("=======h5Type====topicPath==$path")
                IntentUtils.showH5TopicInDialog(supportFragmentManager, path)
            } ?: ToastUtils.show("观看url null")
        } else {
            AppLogger.log("=======h5Type====topicPath==$topicPath")
            UserSession.setPendingTopicPath(topicPath)
            UserSession.setPendingTopicZbId(zbId)
        }
    }

    /**
     * Short-play taps bypass switchTab: with openDecoration set they open HomeShortVideoActivity,
     * otherwise they select the tab only if it is not already current, so a repeat tap does
     * nothing.
     */
    fun onShortPlayTabClicked() {
        // 检查是否可以处理新的点击事件
        if (ClickGuard.isFastClick()) return

        // 检查底部导航配置
        val navigationBean = AppStateHolder.bottomNavSetting().value
        val enable = navigationBean?.openDecoration == true
        if (enable == true) {
            startActivity(HomeShortVideoActivity.createIntent(this))
        } else {
            // 切换到短视频tab
            if (viewModel.currentTab().value != viewModel.shortPlayTabTag()) {
                updateTabSelection(viewModel.shortPlayTabTag())
                viewModel.onShortPlaySelected()
            }
        }
    }

    fun noOp() {}


    /**
     * Returns true when the back press was used inside the page. On a URL that
     * WebViewConfig.isYiBaoPayUrl matches, the page reloads instead of navigating back; otherwise
     * the WebView steps back through its history when it can. A null WebView returns false.
     */
    fun handleTbsWebViewBack(webView: WebView?,fragment: BaseTbsWebViewFragment<*, *>?): Boolean {
        return webView?.let { wv ->
            val isPayBackPress = WebViewConfig.isYiBaoPayUrl(wv.url)
            if (isPayBackPress) {
                fragment?.reloadPage()
                true
            } else if (wv.canGoBack()) {
                wv.goBack()
                true
            } else {
                false // 继续执行tab级返回逻辑
            }
        } ?: false
    }


    /**
     * On a matching pay URL the page goes back once, the fragment refreshes and true is returned;
     * otherwise the result is whatever handleKeyEvent reports for a back key. A null agent returns
     * false so the caller carries on.
     */
    fun handleWebViewBack(webViewAgent: WebPageHolder?, fragment: BaseWebViewFragment<*, *>?): Boolean {
        return webViewAgent?.let { agent ->
            val isPayBackPress = WebViewConfig.isYiBaoPayUrl(agent.webCreator()?.webView?.url)
            if (isPayBackPress) {
                agent.webCreator()?.webView?.goBack()
                fragment?.refresh()
                true
            } else {
                agent.handleKeyEvent(KeyEvent.KEYCODE_BACK, null)
            }
        } ?: false
    }

    /**
     * Starts collectors on lifecycleScope, so each one stops when the activity is destroyed, then
     * loads home data, runs startup work and opens any pending link.
     */
    override fun initData() {
        lifecycleScope.launch {
            AppStateHolder.shopModeFlow().collect { isEnable ->
                if(!isEnable){
                    // When shop mode is off, the live id resets to 0 and the shop tab is selected;
                    // return@collect ends only this emission, and the collector keeps listening.
                    viewModel.setLiveId("0")
                    updateTabSelection(viewModel.shopTabTag())
                    return@collect
                }
                try {
                    // The first live item's id becomes the live id. A null first item makes !!
                    // throw, which the catch turns into 0, while a non-null item with a null id
                    // leaves the live id unchanged.
                    val liveList: List<LiveItemBean?> = AppStateHolder.liveList()
                    if (liveList.isNotEmpty()) {
                        liveList[0]!!.id?.let {
                            viewModel.setLiveId(
                                it
                            ) }
                    } else {
                        viewModel.setLiveId("0")
                    }
                }catch (e: Exception){
                    viewModel.setLiveId("0")
                }
            }
        }
        lifecycleScope.launch {
            AppStateHolder.shopSwitchFlow().collect(ShopSwitchCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            AppStateHolder.switchTabFlow().collect {
                switchTab(it)
            }
        }

        // 监听渠道变化
        lifecycleScope.launch {
            // Restricted channels hide the shop tab and mark the live tab as current; setting
            // currentTab here neither restyles the bar nor swaps fragments.
            AppStateHolder.channelWatchFlow().onEach {
                if (isRestrictedChannel()) {
                    viewModel.currentTab().value = viewModel.liveTabTag()
                    binding.llTabShop.visibility = View.GONE
                }else{
                    binding.llTabShop.visibility = View.VISIBLE
                }
            }.collect(ChannelVisibilityCollector(this@HomeActivity))
        }
        //刷新直播首页
        lifecycleScope.launch {
            viewModel.liveTopEventFlow().onEach {
                // Only the live tab's fragment is refreshed, and only if it has been created and
                // implements TabRefreshable.
                val refreshable = supportFragmentManager.findFragmentByTag(viewModel.liveTabTag()) as? TabRefreshable
                refreshable?.let { fragment ->
                    fragment.refresh("onMessage")
                    AppLogger.logWithTag("Home ==>", "onMessage viewModel.getLiveTopEventFlow()")
                }
            }.collect(TopicRefreshCollector(this@HomeActivity))
        }
        // 监听头条中弹弹窗
        lifecycleScope.launch {
            viewModel.headlineFlow().collect(TopicDialogCollector(this@HomeActivity))
        }
        
        // 监听应用可见性状态
        lifecycleScope.launch {
            AppStateStore.appVisibleFlow().collect(BooleanCollector(this@HomeActivity))
        }

        //监听底部导航变化
        lifecycleScope.launch {
            // Every bottom-bar emission applies openDecoration to the current fragment again,
            // hiding it while the flag is set.
            AppStateHolder.bottomNavSetting().onEach {
                updateCurrentFragmentVisibility()
            }.collect(NavigationCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            // Mapped to a boolean with distinctUntilChanged, so this collector sees only changes
            // of openDecoration, not every settings update.
            AppStateHolder.bottomNavSetting().map { it?.openDecoration == true }.distinctUntilChanged()
                .collect(TabStateCollector(this@HomeActivity))
        }

        viewModel.loadHomeData()
        
        launchStartupTask()

        //观看url  h5Path中的url
        if (!TextUtils.isEmpty(UserSession.pendingTopicPath()) && UserSession.isGuideFinished()){

            // A pending topic takes precedence over a pending H5 path, and either is opened only
            // once the guide is finished; both values are cleared afterwards so the link does not
            // open twice.
            val zbId = UserSession.pendingTopicZbId()
            if (zbId.isNotEmpty()) {
                AppStateHolder.setZbId(zbId)
            }
            UserSession.pendingTopicPath()?.let {
                viewModel.openTopic(it,2)
            }
            UserSession.setPendingTopicPath("")
            UserSession.setPendingTopicZbId("")
        }else if(!TextUtils.isEmpty(UserSession.pendingH5Path()) && UserSession.isGuideFinished()){

            val zbId = UserSession.pendingH5ZbId()
            if (zbId.isNotEmpty()) {
                AppStateHolder.setZbId(zbId)
            }
            IntentUtils.startH5TopicLiveActivity(ActivityStack.currentActivity(), UserSession.pendingH5Path())
            UserSession.setPendingH5("","")
        }

        if (UserSession.shouldCheckVersion()) {
            lifecycleScope.launch { VersionCheckCoroutine(this)() }
        }

        if (isRestrictedChannel()) {
            viewModel.setLiveId("0")
        }

        // 按渠道控制积分兑换、签到领奖tab显示
        if(UserSession.isAuditMode() &&
            "vivo、oppo、xiaomi、yingyongbao、huawei、honor、vzan".contains(InitResourcesUtils.getUMChannelName())) {
            // The review1 tab shows only in audit mode when the channel name is found in this
            // fixed list; contains matches substrings, so a name that is part of an entry also
            // matches.
            ViewUtils.setVisible(binding.llTabReview1,true)
        }else{
            ViewUtils.setVisible(binding.llTabReview1,false)
        }
        if(UserSession.isAuditMode() &&
            "".contains(InitResourcesUtils.getUMChannelName())) {
            ViewUtils.setVisible(binding.llTabReview2,true)
        }else{
            ViewUtils.setVisible(binding.llTabReview2,false)
        }
    }

    /**
     * Runs StartupTaskCoroutine on lifecycleScope, so it is cancelled if the activity is destroyed
     * first.
     */
    fun launchStartupTask() {
        lifecycleScope.launch { StartupTaskCoroutine()() }
    }

    /**
     * Shared by initView and initData so that both agree on when the shop tab is hidden and the
     * live tab becomes current.
     */
    fun isRestrictedChannel(): Boolean {
        return UserSession.isAuditMode() && "".contains(InitResourcesUtils.getUMChannelName())
    }


    /**
     * EventBus registration happens before the guide check, so bus events reach this activity even
     * on the early-return path; onDestroy unregisters it.
     */
    override fun initView() {
        // 短剧
        ViewUtils.setVisible(binding.llTabShortPlay,false)
        // 商城开关
        ViewUtils.setVisible(binding.llTabMall, MallMainFragment.isTabEnabled())
        // 消息开关
        ViewUtils.setVisible(binding.llTabMessage, MessageFragment.isTabEnabled())

        // Short-play is wired before the guide check, unlike the other tabs, and goes through
        // onShortPlayTabClicked instead of switchTab.
        binding.llTabShortPlay.setOnClickListener {
            onShortPlayTabClicked()
        }
        // 注册EventBus
        EventBusHelper.register(this@HomeActivity)
        handleIntent(intent)
        // 未完成引导时跳转引导页
        if (!UserSession.isGuideFinished()){
            // With the guide unfinished, the guidance screen is started and the method returns, so
            // tab listeners, the first selection and the back callback are not set up.
            lifecycleScope.launch {
                IntentUtils.startGuidanceActivity(this@HomeActivity)
                ActivityStack.finishActivity(GuidanceActivity::class.java)
            }
            return
        }

        // Every bar click goes through switchTab, which selects a new tab or treats a tap on the
        // current one as a reselect.
        binding.llTabShop.setOnClickListener { switchTab(viewModel.shopTabTag()) }
        // 商城点击事件
        binding.llTabMall.setOnClickListener { switchTab(viewModel.mallTabTag()) }
        // 直播点击事件
        binding.llTabLive.setOnClickListener { switchTab(viewModel.liveTabTag()) }
        // 我的点击事件
        binding.llTabWe.setOnClickListener { switchTab(viewModel.weTabTag()) }

        // 积分兑换
        binding.llTabReview1.setOnClickListener { switchTab(viewModel.review1TabTag()) }
        // 签到领奖
        binding.llTabReview2.setOnClickListener { switchTab(viewModel.review2TabTag()) }

        // 工作台tab
        binding.llTabMgHome.setOnClickListener { switchTab(viewModel.mgHomeTabTag()) }
        binding.llTabMgWork.setOnClickListener { switchTab(viewModel.mgWorkTabTag()) }
        binding.llTabMgIntroduction.setOnClickListener { switchTab(viewModel.mgIntroductionTabTag()) }
        binding.llTabMgBusiness.setOnClickListener { switchTab(viewModel.mgBusinessTabTag()) }
        binding.llTabMgMe.setOnClickListener { switchTab(viewModel.mgMeTabTag()) }

        binding.llTabMessage.setOnClickListener {
            switchTab(viewModel.messageTabTag())
        }

        ViewUtils.setVisible(binding.llTabLive, HomeStyle.fromValue("0")!= HomeStyle.STYLE_0)
        // The restricted default only sets currentTab; the updateTabSelection call below applies
        // it.
        if (isRestrictedChannel()) {
            // 设置默认tab选择
            viewModel.currentTab().value = viewModel.liveTabTag()
            binding.llTabShop.visibility = View.GONE
        }else{
            viewModel.setShopEnabled(true)
        }
        // Both branches end in updateTabSelection with the current value, which draws the bar and
        // creates the first fragment; this branch only changes the tag and the shop visibility
        // first.
        if (UserSession.isAuditMode() &&
            "".contains(InitResourcesUtils.getUMChannelName())) {
            viewModel.setLiveId("0")
            viewModel.currentTab().value = viewModel.review1TabTag()
            ViewUtils.setVisible(binding.llTabShop,false)
            updateTabSelection(viewModel.currentTab().value)
        }else{
            updateTabSelection(viewModel.currentTab().value)
        }
        // 注册返回事件监听
        registerBackCallback()

        // Under this cluster type the management tabs replace the message, shop, we and mall tabs
        // and their config is loaded; otherwise the management tabs are hidden and the we tab is
        // shown.
        if(ClusterType.fromValue("2") == ClusterType.STYLE_3){
            ViewUtils.show(binding.llTabMgHome)
            ViewUtils.show(binding.llTabMgWork)
            ViewUtils.show(binding.llTabMgMe)
            ViewUtils.show(binding.llTabMgIntroduction)
            ViewUtils.show(binding.llTabMgBusiness)
            ViewUtils.gone(binding.llTabMessage)
            ViewUtils.gone(binding.llTabShop)
            ViewUtils.gone(binding.llTabWe)
            ViewUtils.gone(binding.llTabMall)
            viewModel.loadManageConfig()
        }else{
            ViewUtils.gone(binding.llTabMgHome)
            ViewUtils.gone(binding.llTabMgWork)
            ViewUtils.gone(binding.llTabMgMe)
            ViewUtils.gone(binding.llTabMgIntroduction)
            ViewUtils.gone(binding.llTabMgBusiness)
            ViewUtils.show(binding.llTabWe)
        }

    }

    /**
     * Pads the root for the side and bottom system bars, with the top padding left at 0, and hands
     * the view and the full insets to windowInsetsFlow for other collectors. The insets are
     * returned unchanged.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
        lifecycleScope.launch {
            viewModel.windowInsetsFlow().emit(ApplyWindowInsetsBean(v,insets))
        }
        return insets
    }

    /**
     * Passing null instead of savedInstanceState gives the base activity and fragment manager no
     * saved state, so tab fragments are not restored after the activity is recreated and
     * showTabFragment builds them again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
    }

    /**
     * Removes the bus subscription that initView registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    /**
     * Bus events arrive on the main thread, so tab switches here touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent<*>) {
        when (event.code) {
            // Selects the shop tab, resets analytics and clears caches on the IO dispatcher, then
            // derives the live id from the first live item again, falling back to 0 as initData
            // does.
            655367 -> {
                updateTabSelection(viewModel.shopTabTag())
                AnalyticsTracker.reset()
                lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        CacheClearCoroutine(this@HomeActivity)()
                    }
                    try {
                        val liveList = AppStateHolder.liveList()
                        if (liveList.isNotEmpty()) {
                            liveList[0]!!.id?.let { viewModel.setLiveId(it) }
                        }else{
                            viewModel.setLiveId("0")
                        }
                    }catch (e: Exception){
                        viewModel.setLiveId("0")
                    }
                }

            }
            // Builds the reward page address from h5BaseUrl without its trailing slash. Example: a
            // base ending in / loses it, then gets /live/m/mine/unlockReward with the current zbId
            // and a v value from the current time, so each request gets a distinct address. A base
            // that is empty, or only a slash, stops here.
            655369 -> {
                var url = UserSession.h5BaseUrl()
                if (url.endsWith("/")) {
                    url = url.substring(0, url.length - 1)
                }
                if (url.isEmpty()) {
                    return
                }
                val rewardUrl = String.format(
                    "%s/live/m/mine/unlockReward?zbid=%s&v=%s",
                    url, AppStateHolder.zbId(),
                    System.currentTimeMillis().toString()
                )
                AppLogger.logWithTag("Home ==>", "onMessageEvent $rewardUrl")

                // The Tbs setting decides which web activity opens the page.
                if(rewardUrl.isNotBlank()){
                    if(UserSession.isTbsEnabled()){
                        H5TopicLiveTbsActivity.start(this@HomeActivity, rewardUrl)
                    }else{
                        H5TopicLiveActivity.start(this@HomeActivity, rewardUrl)
                    }
                }
            }
            // Maps the event's data string to a tab tag; an unknown value leaves the tab
            // unchanged. The switch runs on the main thread after LaunchHomeCoroutine finishes on
            // the IO dispatcher.
            655377 -> {
                val targetTab = when(event.data){
                    "home" -> viewModel.mgHomeTabTag()
                    "work" -> viewModel.mgWorkTabTag()
                    "mine" -> viewModel.mgMeTabTag()
                    "business" -> viewModel.mgBusinessTabTag()
                    "introduction" -> viewModel.mgIntroductionTabTag()
                    "ShopMain" -> viewModel.shopTabTag()
                    else -> null
                }
                if(targetTab != null){
                    lifecycleScope.launch(Dispatchers.Main) {
                        withContext(Dispatchers.IO) {
                            LaunchHomeCoroutine()()
                        }
                        switchTab(targetTab)
                    }
                }
            }
        }
    }


    /**
     * A repeat launch of this activity routes its new intent the same way as the first one.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * The clipboard is read only once the guide is finished, and not when the last intent came
     * from an external H5 link.
     */
    override fun onResume() {
        super.onResume()
        if (UserSession.isGuideFinished() && !IntentUtils.isExternalOpenH5(externalUri)){
            IntentUtils.getClipboardData()
        }
        
        // 检查当前选中的Fragment是否需要重建
        recreateDetachedFragment()
    }
    
    /**
     * 检查并重建被系统回收的Fragment
     */
    fun recreateDetachedFragment() {
        // If the fragment under the current tag exists but has lost its view or is no longer
        // added, it is removed synchronously and updateTabSelection runs with the same tag; since
        // nothing is then found under that tag, showTabFragment builds a fresh fragment from the
        // tab factory.
        val currentTag = viewModel.currentTab().value
        val currentFragment = supportFragmentManager.findFragmentByTag(currentTag)
        
        if (currentFragment != null && (!currentFragment.isAdded || currentFragment.view == null)) {
            AppLogger.logInfo("HomeActivity", "Fragment视图已被系统回收，重建: tag=$currentTag")
            
            supportFragmentManager.beginTransaction()
                .remove(currentFragment)
                .commitNowAllowingStateLoss()
                
            updateTabSelection(currentTag)
        }
    }

    /**
     * The callback is bound to this activity's lifecycle and always enabled, so every back press
     * goes through handleBackPress.
     */
    fun registerBackCallback() {
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPress()
            }
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }


    /**
     * Writes the new tag to currentTab and swaps fragments in one transaction committed with
     * commitNowAllowingStateLoss, so findFragmentByTag sees the result at once and a commit after
     * the state is saved does not throw.
     */
    fun showTabFragment(previousSelected: String?, selected: String?) {
        viewModel.currentTab().value = selected
        var currentFragment: Fragment? = null

        supportFragmentManager.beginTransaction()
            .apply {
                // 隐藏旧的fragment
                supportFragmentManager.findFragmentByTag(previousSelected)?.let {
                    // A previous fragment that still has a view is only hidden, keeping its state
                    // for the next visit; one without a view is removed.
                    if (it.isAdded && it.view != null) {
                        hide(it)
                    } else {
                        remove(it)
                    }
                }

                // 处理目标fragment，视图已失效的先移除再重建
                val existingFragment = supportFragmentManager.findFragmentByTag(selected)
                // An existing target is reused only if it is added and has a view; otherwise it is
                // removed and the tab factory builds a new one under the same tag, and an unknown
                // tag adds nothing.
                currentFragment =  existingFragment?.takeIf { fragment ->
                    fragment.isAdded && fragment.view != null
                }?.also { show(it) } ?: run {
                    existingFragment?.let { remove(it) }
                    TabFinder.findByTag(tabs, selected)?.fragmentFactory?.invoke()?.also {
                        add(R.id.container, it, selected)
                    }
                }
            }
            .commitNowAllowingStateLoss()

        // 选中后刷新
        (currentFragment as? TabRefreshable)?.let {
            // Every selection refreshes a TabRefreshable fragment, including one that was just
            // created.
            it.refresh("")
        }
    }

    /**
     * A different tag is a normal switch. The same tag counts as a reselect: a reselectHandler
     * wins when the fragment exists, otherwise tabs with refreshOnReselect refresh a
     * TabRefreshable fragment, and tabs with neither do nothing. A reselectHandler whose fragment
     * does not exist yet falls through to the refresh check.
     */
    fun switchTab(selected: String?) {
        if (viewModel.currentTab().value != selected) {
            updateTabSelection(selected)
            return
        }

        val currentTab = TabFinder.findByTag(tabs, selected)
        val currentFragment = supportFragmentManager.findFragmentByTag(selected)

        currentTab?.reselectHandler?.let { handler ->
            if (currentFragment != null) {
                handler.invoke(currentFragment)
                return
            }
        }

        // 当 tab 暗示可刷新但 reselectHandler 缺失时，执行通用刷新逻辑
        if (currentTab?.refreshOnReselect == true && currentFragment is TabRefreshable) {
            currentFragment.refresh("")
            return
        }
    }

    /**
     * Applies openDecoration to the current fragment only, and returns early when no tag is
     * current, no fragment exists for it, or that fragment has lost its view or is no longer
     * added.
     */
    fun updateCurrentFragmentVisibility() {
        val shouldHide = AppStateHolder.bottomNavSetting().value?.openDecoration == true

        val currentTag = viewModel.currentTab().value
        if (currentTag.isNullOrEmpty()) return

        val currentFragment = supportFragmentManager.findFragmentByTag(currentTag) ?: return
        if (!currentFragment.isAdded || currentFragment.view == null) return

        supportFragmentManager.beginTransaction().apply {
            if (shouldHide) {
                hide(currentFragment)
                AppLogger.log("========隐藏了当前Fragment========")
            } else {
                show(currentFragment)
                AppLogger.log("========显示了当前Fragment========")
            }
        }.commitNowAllowingStateLoss()
    }

    /**
     * Back handling runs in three stages: the current tab's backPressHandler, then the H5 home
     * fragment's page history while openDecoration is set, then press-twice-to-exit. A stage that
     * returns true ends the press.
     */
    private fun handleBackPress() {
        val currentTag = viewModel.currentTab().value
        val currentTab = TabFinder.findByTag(tabs, currentTag)
        val currentFragment = supportFragmentManager.findFragmentByTag(currentTag)

        val backPressHandler = currentTab?.backPressHandler
        if (backPressHandler != null && currentFragment != null && backPressHandler.invoke(currentFragment)) {
            return
        }

        // 检查导航栏状态
        val navigationBean = AppStateHolder.bottomNavSetting().value
        if (navigationBean?.openDecoration == true) {
            // 如果导航栏隐藏，尝试处理内部Fragment的返回
            if (UserSession.isTbsEnabled()){
                if (handleTbsWebViewBack(tbsH5HomeFragment.webView,tbsH5HomeFragment)) return
            } else {
                if (handleWebViewBack(h5HomeFragment.webViewAgent,h5HomeFragment)) return
            }
        }

        // 默认退出逻辑
        val currentTime = SystemClock.uptimeMillis()
        if (currentTime - lastBackPressTime < 3000) {
            ActivityStack.exitApp()
        } else {
            lastBackPressTime = currentTime
            ToastUtils.show(getString(R.string.again_press_exit_app))
        }
    }

    companion object {
        /**
         * Starts the activity with the type and content extras that handleIntent reads; only type
         * h5, live or order opens the content there.
         */
        fun start(ctx: Context, type: String, content: String) {
            val intent = Intent(ctx, HomeActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("content", content)
            ctx.startActivity(intent)
        }
    }
}
