/*
 * Shows the merchant management home screen: a paged, pull-to-refresh list of records, a
 * certification card whose look follows the merchant's audit status, and shortcuts that open H5
 * pages for search and customer service. The refresh layout's callbacks set the shared ViewModel's
 * page number and ask it to load. The records collector in initData then replaces the list when
 * page is 1 or appends otherwise, and closes the refresh or load-more state. Certification and
 * shop-link data also come from the ViewModel: click handlers read their current values, and a
 * flow collector styles the card. Info is refreshed on every resume and tab change.
 */
package com.norvovia.ui.fragment.manage

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.vzan.lib_base.base.BaseFragment
import com.norvovia.R
import com.norvovia.bean.recordsBean
import com.norvovia.databinding.FragmentManageHomeBinding
import com.norvovia.databinding.ItemManageHomeListBinding
import com.norvovia.utils.IntentUtils
import com.norvovia.viewmodel.HomeViewModel
import kotlinx.coroutines.launch
import tabs.TabRefreshable
import tools.ClickUtils
import common.ToastUtils
import views.ViewUtils

/**
 * Implements TabRefreshable so a host tab container can call onTagChanged when this tab needs
 * refreshing.
 */
class ManageHomeFragment : BaseFragment<HomeViewModel, FragmentManageHomeBinding>(),TabRefreshable {


    companion object Factory {

        fun newInstance(): ManageHomeFragment {
            return ManageHomeFragment()
        }
    }


    /**
     * Returns the activity so the HomeViewModel is held by the activity and outlives this
     * fragment's view; its page and flows carry over between views.
     */
    override fun getViewModelStoreOwner(): ViewModelStoreOwner {
        return requireActivity()
    }


    override fun initView() {

        getBinding().refreshLayout.apply {
            // Pull-to-refresh reloads the info and restarts paging. Page must be reset to 1 before
            // loadRecords so that the collector in initData replaces the list instead of
            // appending.
            onRefresh {
                getViewModel().refreshInfo()
                getViewModel().page = 1
                getViewModel().loadRecords(getViewModel().page.toString())
            }

            onLoadMore {
                // Page is advanced before the request and the same value is sent as a string. For
                // example, after page 1 this asks for "2", and the collector then appends because
                // page is no longer 1.
                getViewModel().page = getViewModel().page + 1

                getViewModel().loadRecords(getViewModel().page.toString())
            }
        }

        getBinding().recyclerView.linear().setup {


            addType<recordsBean> { R.layout.item_manage_home_list }


            // Tapping an item's root opens its detailRedirectUrl; a null model or a null URL shows
            // a toast instead.
            onClick(R.id.ll_item_root) {
                getModelOrNull<recordsBean>()?.detailRedirectUrl?.let {
                    IntentUtils.startH5TopicLiveActivity(requireActivity(), it)
                } ?: ToastUtils.show("跳转链接为空")
            }
            onCreate {
                onBind {
                    val mDataBinding = getBindingOrNull<ItemManageHomeListBinding>() ?: return@onBind
                    // 使用ViewBinding替代findViewById
                    val ivIcon = mDataBinding.ivIcon
                    val tvTitle = mDataBinding.tvTitle
                    val tvContent = mDataBinding.tvContent
                    val textTagContainer = mDataBinding.textTagContainer
                    val iAnotherFlag=mDataBinding.iAnotherFlag

                    val itemBean = getModelOrNull<recordsBean>()

                    // Rows are recycled, so every field is set on each bind. The first cover image
                    // is loaded and center-cropped. When the item, its list or the first entry is
                    // null, the placeholder image replaces whatever the reused view showed.
                    itemBean?.coverImgList?.
                    firstOrNull()?.let { imgUrl ->
                        Glide.with(ivIcon.context)
                            .load(imgUrl)
                            .centerCrop()
                            .into(ivIcon)
                    } ?: run {
                        ivIcon.setImageResource(R.mipmap.icon_photo)
                    }
                    // 设置标题（使用ViewBinding）
                    tvTitle.text = itemBean?.name
                    // 设置介绍文案（使用ViewBinding）
                    tvContent.text = itemBean?.desc


                    val tags = itemBean?.tagList ?: emptyList<String>()
                    // Tag views left from the previous item bound to this recycled row are cleared
                    // before new ones are added.
                    textTagContainer.removeAllViews()

                    ViewUtils.setVisible(iAnotherFlag,tags.isNotEmpty())

                    // 填充标签
                   tags.forEachIndexed{position,tag ->
                      if (tag?.isNotBlank() == true) {
                              // Blank or null tags are skipped but keep their index, so position
                              // is the tag's index in tagList.
                              val tagView = createTagView(mDataBinding,tag, position)
                               textTagContainer.addView(tagView)
                                 }
                   }

                }
            }
        }

        //店铺连接点击
        getBinding().llSearch.setOnClickListener {
            // If the shop link or its search URL is not loaded yet, the tap only requests it, so a
            // later tap can open the page.
            getViewModel().shopLink.value?.search?.let {
                IntentUtils.startH5TopicLiveActivity(requireActivity(), it)
           }?:run { getViewModel().loadShopLink() }
        }
        //商家认证
       getBinding().llCertification.cl.setOnClickListener {
            // Nothing happens until businessManagerInfo holds a jumpUrl.
            getViewModel().businessManagerInfo.value?.jumpUrl?.let {
                IntentUtils.startH5TopicLiveActivity(requireActivity(), it)
            }
        }


        //跳转客服
       getBinding().ivCustomerService.setOnClickListener {
            //防止重复点击
            if (ClickUtils.isFastClick()) return@setOnClickListener
           getViewModel().shopLink.value?.customerService53Url?.let {
                // An empty customer service URL is ignored, as is a null one.
                if (it.isNotEmpty())
                    IntentUtils.startH5TopicLiveActivity(requireActivity(), it)
            }
        }


    }

    /**
     * Builds one bold 11sp tag label with the tag background and 4dp horizontal and 2dp vertical
     * padding. Every position after 0 also gets an 8dp start margin, so the tags sit apart in the
     * container's row.
     */
    fun createTagView(mDataBinding: ItemManageHomeListBinding, tag: String, position: Int): TextView {
        val context = mDataBinding.root.context
        val textView=TextView(context)
        with(textView) {
            text = tag
            setTextColor(0xFF01286F.toInt())
            textSize = 11f
            setTypeface(typeface, Typeface.BOLD) // 添加加粗效果

            // Use custom drawable background
            setBackgroundResource(R.drawable.shape_jdt_home_tag_bg)


            val paddingHorizontalDp = 4
            val paddingPx = dpToPx(paddingHorizontalDp)
            setPadding(
                paddingPx,
                dpToPx(2),
                paddingPx,
                dpToPx(2)
            )

            // 设置布局参数
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // 只给非第一个标签添加左边距（Spacing 8）
            if (position > 0) {
                params.marginStart = dpToPx(8)
            }
            layoutParams = params
        }

        return textView
    }

    fun dpToPx(dp: Int): Int {
        // Converts with the screen density and truncates. At density 2.75, 4dp gives 11px, and 2dp
        // gives 5.5, which is cut to 5px.
        return (dp * resources.displayMetrics.density).toInt()
    }


    override fun initData() {

        lifecycleScope.launch {
            // Each emission is one page of records. The branch taken depends on the ViewModel's
            // page at the moment the result arrives, which is the value set just before the
            // request.
            getViewModel().records.collect {


                // 第一页替换列表，之后的页追加
                if (getViewModel().page == 1) {
                    getBinding().recyclerView.bindingAdapter.models = it


                    getBinding().emptyView.tvNoData.text = "暂无数据"


                    // The empty view is shown only when the first page comes back empty; later
                    // empty pages leave it unchanged.
                    ViewUtils.setVisible(getBinding().emptyView.root, it.isEmpty())

                } else {
                    getBinding().recyclerView.bindingAdapter.addModels(it)
                }

                // finishRefresh is called for both refresh and load-more results, closing
                // whichever state is active.
                getBinding().refreshLayout.finishRefresh()
                // A full page means more may follow, while a short page ends paging. For example,
                // with a PAGE_SIZE of 20, 20 records keep load-more open, while 7 mark no more
                // data.
                if (it.size >= HomeViewModel.PAGE_SIZE) {
                    getBinding().refreshLayout.finishLoadMore()

                } else {

                    getBinding().refreshLayout.finishLoadMoreWithNoMoreData()
                }

            }
        }


        //商户认证状态监测


        lifecycleScope.launch {

            getViewModel().businessManagerInfo.collect {
                // The status string picks the card style: "-1" invites certification, "0" shows
                // the review in progress and "2" shows failure. Null or any other value, such as
                // "1", hides the card.
                when(it?.status){
                    "-1"->{
                        getBinding().llCertification.cl.setBackgroundResource(R.drawable.bg_merchant_auth_hint)

                        ViewUtils.setVisible(getBinding().llCertification.cl,true)
                        getBinding().llCertification.titleIcon.setImageResource(R.mipmap.icon_certification)
                        getBinding().llCertification.title.text="认证成为店长"
                        getBinding().llCertification.tips.text="解锁加盟项目 · 邀请好友 · 工作台"
                        getBinding().llCertification.tips.setTextColor(Color.parseColor("#202124"))

                        getBinding().llCertification.iv.setImageResource(R.mipmap.iv_merchant_auth)
                    }
                    "0"->{
                        getBinding().llCertification.cl.setBackgroundResource(R.drawable.bg_merchant_auth_progress)

                        ViewUtils.setVisible(getBinding().llCertification.cl,true)
                        getBinding().llCertification.titleIcon.setImageResource(R.mipmap.icon_certification_progress)
                        getBinding().llCertification.title.text="认证审核中"
                        getBinding().llCertification.tips.text="通常 1-2 个工作日内完成审核"
                        getBinding().llCertification.tips.setTextColor(Color.parseColor("#CC8600"))

                        getBinding().llCertification.iv.setImageResource(R.mipmap.iv_merchant_auth_progress)
                    }
                    "2"->{
                        getBinding().llCertification.cl.setBackgroundResource(R.drawable.bg_merchant_auth_failure)

                        ViewUtils.setVisible(getBinding().llCertification.cl,true)
                        getBinding().llCertification.titleIcon.setImageResource(R.mipmap.icon_certification_failed)
                        getBinding().llCertification.title.text="认证未通过"
                        getBinding().llCertification.tips.apply{
                            // The audit remark is shown when present; otherwise a fixed text is
                            // used.
                            text=it?.auditRemark?:"哈哈哈都好低哦艾佛弟哦撒放假哦手机佛父爱哦时代峰峻哦i撒娇佛ID撒娇佛is放假啊都送if就哦if就哦i啊啊就哦死对方"
                            setTextColor(Color.parseColor("#FF4444"))
                        }

                        getBinding().llCertification.iv.setImageResource(R.mipmap.iv_merchant_auth_failure)

                    }else->{
                        ViewUtils.setVisible(getBinding().llCertification.cl,false)
                    }
                }

            }
        }
        // The first load starts again from page 1: the shared ViewModel may still hold a later page
        // from before the view was recreated, and the records collector replaces only on page 1.
        getViewModel().page = 1
        getViewModel().loadRecords(getViewModel().page.toString())

    }

    /**
     * Together with getViewModelStoreOwner, names the ViewModel type this fragment works with.
     */
    override fun getViewModelClass(): Class<HomeViewModel> = HomeViewModel::class.java
    /**
     * Inflates without attaching to the parent, since a fragment's view is added by the framework.
     */
    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): FragmentManageHomeBinding = FragmentManageHomeBinding.inflate(inflater, parent, false)



    override fun onTagChanged(tag: Any) {
        // A tab refresh reloads only the info, not the record list. A tab selected as the activity is
        // recreated has no view and ViewModel yet: onResume refreshes the info then.
        getViewModel()?.refreshInfo()
    }

    override fun onResume() {
        super.onResume()
        // Info is refreshed on every resume, including the first. The record list is loaded only
        // in initData and by the refresh layout.
        getViewModel().refreshInfo()
    }

}
