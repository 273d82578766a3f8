/*
 * Builds the profile screen as a passive view that forwards every tap, swipe and counter change to
 * ProfilePresenter and draws whatever the presenter pushes back through the ProfileView callbacks.
 * onViewPrepare wires all listeners once; after that the presenter drives the account carousel,
 * the avatar and name block, the call and message settings, and the balance card. The balance card
 * has its own state: animatePaymentBlock grows or shrinks it, and while it is shown a touch
 * handler on the scroll view turns an overscroll at the top into a pull-to-refresh with a Lottie
 * animation. canStartRefreshAnimation and the stored animator are the only mutable state shared
 * between these paths, and every view is looked up again with requireView() each time it is used.
 */
package ru.telvolin.connect.screens.profile

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.airbnb.lottie.LottieAnimationView

import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.images.UtilImgLoader
import ru.telvolin.connect.R
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.dialogfragments.addaccount.AddAccountBottomSheetDialog
import ru.telvolin.connect.dialogfragments.alertbottomsheet.AlertBottomSheetDialog
import ru.telvolin.connect.dialogs.DialogSomethingWrong
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.BaseMvpViewBottomNavigation
import ru.telvolin.connect.screens.switch_account.SwitchAccountDialog
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher
import ru.telvolin.connect.ui.customviews.CustomToast
import ru.telvolin.connect.ui.customviews.NestedScrollViewWithOnTouchOverload
import ru.telvolin.connect.ui.customviews.cardview.MTSCardView
import ru.telvolin.connect.utils.decorators.HorizontalMarginItemDecoration
import ru.telvolin.connect.viewmodels.SharedViewModel

/**
 * Screen hosted by the bottom-navigation base class; ProfileProvider supplies the shared view
 * model and the carousel adapter, and every user action ends in a presenter call.
 */
class ProfileFragment : BaseMvpViewBottomNavigation<ProfileProvider>(), ProfileView {

    override val layout: Int = R.layout.screen_profile
    /**
     * Created with this fragment as its view when the fragment is constructed, so presenter
     * callbacks must not arrive before the layout exists, because every view method calls
     * requireView().
     */
    override val presenter: ProfilePresenter = ProfilePresenter(this)

    /**
     * Resolved from provider on first use, which happens when onViewPrepare starts observing the
     * notification counter.
     */
    private val sharedViewModel: SharedViewModel by lazy { provider.sharedViewModel }
    /**
     * Resolved on first use and shared by every initPager run, so the same adapter instance is
     * re-attached each time the pager is rebuilt.
     */
    private val accountsAdapter: ProfileChooseAccountAdapter by lazy { provider.adapter }

    /**
     * Holds only the latest animator started by animatePaymentBlock, so that onDestroy can stop
     * it; the refresh animators are local and are not kept here.
     */
    private var animator: ValueAnimator? = null
    /**
     * Arms the pull-to-refresh gesture: set on a move while the scroll view is at the top and
     * dispatch equals 1, and cleared on every ACTION_UP, so each pull has to begin at the top.
     */
    private var canStartRefreshAnimation = false

    /**
     * Runs once the layout is inflated and attaches every static listener; presenter-driven blocks
     * such as the balance card and the account list are filled in later through the ProfileView
     * callbacks.
     */
    override fun onViewPrepare() {

        // Applies the message-settings visibility before its tap area gets a listener, so a hidden
        // row is never briefly shown.
        showMessageSettings()

        // Настройки
        requireView().findViewById<View>(R.id.message_tap_area).setOnClickListener { presenter.onMessageSettingsClick() }
        // Message and call rows only report the tap; the presenter decides where to navigate.
        requireView().findViewById<View>(R.id.call_tap_area).setOnClickListener { presenter.onCallSettingsClick() }

        // Добваить аккаунт
        requireView().findViewById<ConstraintLayout>(R.id.add_account).setOnClickListener {
            // Opens the add-account sheet directly in the child fragment manager, without going
            // through the presenter.
            AddAccountBottomSheetDialog.initAndShow(childFragmentManager)
        }

        // Выйти с аккрунта
        requireView().findViewById<View>(R.id.unlink_tap_area).setOnClickListener { presenter.onExit() }
        // The exit icon and the unlink row lead to the same presenter call; hideExitButton decides
        // which of the two the user can see.
        requireView().findViewById<ImageView>(R.id.exit).setOnClickListener { presenter.onExit() }

        // Виртуальные номера
        requireView().findViewById<TextView>(R.id.button_allow).setOnClickListener { presenter.onVirtualDetails() }

        // Аккаунт
        requireView().findViewById<View>(R.id.settings_tap_area).setOnClickListener {
            presenter.onSettingsClick()
            // Logs the screen-open analytics event after the presenter has handled the tap.
            Event.openScreen("profile", "/profile/nastroiki", activity)
        }
        requireView().findViewById<View>(R.id.account_tap_area).setOnClickListener { presenter.onAccountClick() }
        requireView().findViewById<View>(R.id.reference_tap_area).setOnClickListener {
            // Opens the help page in whatever app handles ACTION_VIEW for that address.
            val url = "https://support.example/help"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        }
        requireView().findViewById<ConstraintLayout>(R.id.all_mts).setOnClickListener {
            // Same ACTION_VIEW pattern, opening the store listing page.
            val url = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID&hl=ru"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        }

        // Зажатие аккаунта
        setOnAccountChooseAction {
            // A long press logs its analytics event first and then opens the account switcher as a
            // top sheet.
            Event.vntCrossBottomProfileLongClick(requireContext())
            SwitchAccountDialog(requireActivity()).showTopSheetDialog({ profile ->
                ControllerAuth.changeProfile(profile.instance_id)
                // The profile is switched in ControllerAuth before the presenter is told, so the
                // presenter reloads data for the new account; the second lambda given to the
                // dialog does nothing.
                presenter.onAccountChange()
            }, {})
        }

        // Бейджи счетчика
        sharedViewModel.totalNewNotificationsCountLiveData.observe(this) { counter ->
            presenter.onAccountsNotificationsCountChange(counter)
        }

        // Выбор карусели
        initPager()
        // Registered once here, even though initPager can run again later; every page selection
        // reports its index to the presenter, which maps it to an account.
        requireView().findViewById<ViewPager2>(R.id.accounts_pager).registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    presenter.currentAccountInPagerChange(position)
                }
            }
        )

    }

    // Занесение данных об авторизованом в полях текущего аккаунта
    override fun showCurrentAccountInfo(name: String?, phone: String?, avatar: String?) {
        // Without an avatar URL the view draws initials on a two-colour gradient; its text comes
        // from ControllerAuth.getName(), not from the name argument.
        if (avatar == null) {
            requireView().findViewById<CustomAvatarImageView>(R.id.avatar).state = CustomAvatarImageView.STATE_INITIALS
            requireView().findViewById<CustomAvatarImageView>(R.id.avatar).text = ControllerAuth.getName()
            requireView().findViewById<CustomAvatarImageView>(R.id.avatar).avatarBackgroundColor =
                ContextCompat.getColor(requireContext(), R.color.master_avatar_end)
            requireView().findViewById<CustomAvatarImageView>(R.id.avatar).setAvatarBackgroundGradient(
                ContextCompat.getColor(requireContext(), R.color.master_avatar_start),
                ContextCompat.getColor(requireContext(), R.color.master_avatar_end))
        } else {
            requireView().findViewById<CustomAvatarImageView>(R.id.avatar).state = CustomAvatarImageView.STATE_IMAGE
            // In image mode the loader draws the URL into the same avatar view.
            UtilImgLoader.displayImage(avatar, requireView().findViewById<CustomAvatarImageView>(R.id.avatar))
        }
        requireView().findViewById<TextView>(R.id.name).text = name
        // The raw phone number passes through UtilFormatMsisdn before display, while the name is
        // shown as given.
        requireView().findViewById<TextView>(R.id.phone).text = UtilFormatMsisdn.formatFullMsisdn(phone)
    }

    // Показ доступности звонков
    override fun showCallEnableIndicator(indicator: ProfileView.CallEnableIndicator) {
        val text = indicator.text
        // Uses an identity check against LIGHT_THEME, so any other theme value gets the dark
        // indicator drawable.
        val indicatorRes = if (ThemeSwitcher.appTheme === AppTheme.LIGHT_THEME) {
            indicator.lightIndicator
        } else {
            indicator.darkIndicator
        }
        requireView().findViewById<TextView>(R.id.call_enable_text).text = text
        requireView().findViewById<View>(R.id.call_enable_indicator).setBackgroundResource(indicatorRes)
    }

    // Выход из аккаунта
    override fun showExitDialog() {
        // Only the confirm button has a callback, which asks the presenter to perform the exit;
        // the cancel side passes null.
        AlertBottomSheetDialog.initAndShow(
            childFragmentManager,
            "При выходе из аккаунта звонки и сообщения пропадут",
            "Выйти",
            "Отмена",
            { presenter.onExitConfirm() }, null)
    }

    // Показать диалог отключения
    override fun showExcludeDialog(text: String) {
        // Same confirm path as the exit dialog, onExitConfirm, but with presenter-supplied text
        // and an unlink label.
        AlertBottomSheetDialog.initAndShow(
            childFragmentManager,
            text,
            "Отвязать",
            "Отмена",
            { presenter.onExitConfirm() }, null)
    }

    // Показать или скрыть блок виртуальных номеров
    override fun enableVirtualNumbers(isEnable: Boolean) {
        // The add-account button and the virtual-numbers group are always shown or hidden
        // together.
        if (isEnable) {
            requireView().findViewById<ConstraintLayout>(R.id.add_account).visibility = View.VISIBLE
            requireView().findViewById<Group>(R.id.virtual_group).visibility = View.VISIBLE

        } else {
            requireView().findViewById<ConstraintLayout>(R.id.add_account).visibility = View.GONE
            requireView().findViewById<Group>(R.id.virtual_group).visibility = View.GONE
        }
        // The records listener is attached on every call, whatever the flag, so the row works even
        // when this method runs more than once.
        requireView().findViewById<View>(R.id.records_tap_area).setOnClickListener { presenter.onRecordsClick() }
    }

    override fun setRecordsCount(count: Int) {
        // A zero count hides the badge and clears its text; any other count is shown as plain
        // digits, so 5 becomes "5".
        if (count == 0) {
            requireView().findViewById<TextView>(R.id.records_count).visibility = View.GONE

            requireView().findViewById<TextView>(R.id.records_count).text = ""
        } else {
            requireView().findViewById<TextView>(R.id.records_count).text = count.toString()
            requireView().findViewById<TextView>(R.id.records_count).visibility = View.VISIBLE
        }
    }

    override fun hideRecords() {
        // Hides the whole records group, including the row that setRecordsCount updates.
        requireView().findViewById<Group>(R.id.records_group).visibility = View.GONE
    }

    override fun onReturnToScreen() {
        super.onReturnToScreen()

        // Re-picks the light or dark payment background for the current theme before the presenter
        // refreshes data on return to the screen.
        initPaymentBg()
        presenter.onResume()
    }

    override fun initAccountChooseBlock(items: List<ProfileChooseAccountAdapter.AccountData>) {

        // An empty list hides both the title and the carousel; a non-empty one rebuilds the pager
        // first and then hands the adapter a mutable copy of the items.
        if (items.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.choose_account_title).visibility = View.VISIBLE
            requireView().findViewById<ViewPager2>(R.id.accounts_pager).visibility = View.VISIBLE
            initPager()
            accountsAdapter.items = items.toMutableList()
        } else {
            requireView().findViewById<TextView>(R.id.choose_account_title).visibility = View.GONE
            requireView().findViewById<ViewPager2>(R.id.accounts_pager).visibility = View.GONE
        }

    }

    // Инит Viewpager
    private fun initPager() {
        // Избавляемся от предыдущих привязанных декораторов
        if (requireView().findViewById<ViewPager2>(R.id.accounts_pager).itemDecorationCount > 0) {
            // initPager runs both from onViewPrepare and from initAccountChooseBlock, so the
            // decoration added last time is removed first; otherwise the side margins would stack
            // up on each run.
            requireView().findViewById<ViewPager2>(R.id.accounts_pager).removeItemDecorationAt(0)
        }
        // Настройка пейджера

        val pager = requireView().findViewById<ViewPager2>(R.id.accounts_pager)
        // Keeps one page on each side laid out, so the neighbour moved in by the transformer below
        // has content to show.
        pager.offscreenPageLimit = 1

        // Выставляем размер сдвига
        val getNextItemVisibleOffset = UtilDisplay.dpToPx(34) + UtilDisplay.dpToPx(50)

        // Трансформируем, сдвигая айтемы на заданный отступ
        pager.setPageTransformer { page, position ->
            val myOffset = position * -getNextItemVisibleOffset
            // Every page is shifted against its position by dpToPx(34) + dpToPx(50); at a density
            // of 2 that is 68 + 100 = 168 px, so the next page (position 1) sits at translationX
            // -168 and peeks in beside the current one.
            page.translationX = myOffset.toFloat()

        }

        // Делаем отступы по бокам через декоратор
        pager.addItemDecoration(HorizontalMarginItemDecoration(pager.context, 50, 20))

        // Задаем адаптер
        pager.adapter = accountsAdapter
        // Reassigned on every initPager run; a tap on a carousel card passes that card's
        // instanceId to the presenter.
        accountsAdapter.onAccountClick = { item: ProfileChooseAccountAdapter.AccountData ->
            presenter.onAccountSelected(item.instanceId)
        }

    }

    override fun scrollToPosition(position: Int, smooth: Boolean) {
        // The presenter chooses whether the jump is animated.
        requireView().findViewById<ViewPager2>(R.id.accounts_pager).setCurrentItem(position, smooth)
    }

    override fun refreshBadges() {
        // Redraws the bottom-navigation badges, which live in the base class.
        bottomNavigation.refresh()
    }

    // Заносим данные в платежный блок
    override fun showPaymentData(updateTime: String, wholePart: String, pennyPart: String, balanceIsEmpty: Boolean) {
        // The update time is always written, even when the balance itself is replaced by the error
        // text.
        requireView().findViewById<TextView>(R.id.refresh_time).text = updateTime

        if (balanceIsEmpty) {
            requireView().findViewById<TextView>(R.id.error_text).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.whole_part).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.penny).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.whole_part).text = wholePart
            // The fraction is shown with a leading comma and the rouble sign, so wholePart "125"
            // and pennyPart "50" display as "125" and ",50 ₽".
            requireView().findViewById<TextView>(R.id.penny).text = ",$pennyPart ₽"
            requireView().findViewById<TextView>(R.id.error_text).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.whole_part).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.penny).visibility = View.VISIBLE
        }
    }


    //  Сворачиваем блок при обновлении баланса для обновления снова
    override fun collapseBalance() {

        // Подобие обновления
        if (requireView().findViewById<LottieAnimationView>(R.id.refresh).isAnimating) {
            // Acts only while a refresh animation is running; pausing it clears isAnimating, so
            // the touch handler accepts a new pull afterwards.
            requireView().findViewById<LottieAnimationView>(R.id.refresh).pauseAnimation()

            // Slides the refresh block from its current offset back to 0 over 300 ms, the same
            // motion animateRefresh performs.
            val animator = ValueAnimator.ofFloat(requireView().findViewById<ConstraintLayout>(R.id.refresh_bottom_block).translationY, 0f)
            animator.setDuration(300)
            animator.addUpdateListener { animation ->
                val newValue = animation.animatedValue as Float

                requireView().findViewById<ConstraintLayout>(R.id.refresh_bottom_block).translationY = newValue
            }
            animator.start()
        }
    }

    override fun showMessageSettings() {
        // All four message-settings views follow ControllerAuth.isRcsEnable() together.
        if (ControllerAuth.isRcsEnable()) {
            requireView().findViewById<View>(R.id.message_tap_area).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.message_image).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.message_text).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.message_btn).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.message_tap_area).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.message_image).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.message_text).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.message_btn).visibility = View.GONE
        }
    }

    override fun hidePaymentBlock(firstShow: Boolean) {
        // Passing firstShow as true makes the hide take zero time, so the block vanishes without a
        // visible collapse.
        animatePaymentBlock(false, firstShow)
    }

    override fun hideExitButton(isVisible: Boolean) {
        // A true flag shows the exit icon and hides the unlink group; false makes the icon
        // INVISIBLE, so it keeps its space, and shows the unlink group instead.
        if (isVisible) {
            requireView().findViewById<ImageView>(R.id.exit).visibility = View.VISIBLE
            requireView().findViewById<Group>(R.id.unlink_area).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.exit).visibility = View.INVISIBLE
            requireView().findViewById<Group>(R.id.unlink_area).visibility = View.VISIBLE
        }
    }

    override fun initPaymentBlock() {

        // Кнопка оплаты
        requireView().findViewById<TextView>(R.id.pay_button).setOnClickListener { presenter.onPayClick() }

        // The grow animation runs before the touch handler is installed; hiding the block later
        // sets that handler back to null.
        animatePaymentBlock(true, false)

        // Оттягивание вниз для обновления баланса
        requireView().findViewById<NestedScrollViewWithOnTouchOverload>(R.id.scroll_view).onTouchEvent = setOnTouchEvent@{ action, distanceY, dispatch ->

            if (action == MotionEvent.ACTION_MOVE) {
                // The gesture is armed only when the scroll view is at the very top and dispatch
                // is 1; the flag stays set for the rest of the pull.
                if (requireView().findViewById<NestedScrollViewWithOnTouchOverload>(R.id.scroll_view).scrollY == 0 && dispatch == 1) {
                    canStartRefreshAnimation = true
                }

                // Обычный скролл, если список не в начале, тянут вверх или оттягивание не началось
                if ((requireView().findViewById<NestedScrollViewWithOnTouchOverload>(R.id.scroll_view).scrollY != 0 || distanceY < 0) || !canStartRefreshAnimation
                ) {
                    // Any of the three conditions hands the move back to normal scrolling: not at
                    // the top, a negative distanceY, or an unarmed gesture.
                    requireView().findViewById<NestedScrollViewWithOnTouchOverload>(R.id.scroll_view).isScrollEnable = true
                    return@setOnTouchEvent
                }

                // From here on the pull drives the refresh block, so scrolling is turned off until
                // ACTION_UP.
                requireView().findViewById<NestedScrollViewWithOnTouchOverload>(R.id.scroll_view).isScrollEnable = false

                if (!requireView().findViewById<LottieAnimationView>(R.id.refresh).isAnimating) {
                    // The threshold is 1.5 times the light card's height; with a 200 px card,
                    // pulls under 300 px only track the finger, and a longer pull starts the
                    // refresh.
                    if (distanceY < requireView().findViewById<MTSCardView>(R.id.payment_bg_light).height * 1.5) {
                        // One animation frame per 10 px of pull, so 120 px shows frame 12 and the
                        // block moves down by the same 120 px.
                        val animationCount = distanceY.toInt() / 10

                        requireView().findViewById<ConstraintLayout>(R.id.refresh_bottom_block).translationY = distanceY
                        requireView().findViewById<LottieAnimationView>(R.id.refresh).setFrame(animationCount)
                    } else {
                        // Past the threshold the animation plays, the scroll view is told to
                        // ignore the listener for the rest of the touch, and the presenter is
                        // asked to reload the balance.
                        requireView().findViewById<LottieAnimationView>(R.id.refresh).playAnimation()
                        requireView().findViewById<NestedScrollViewWithOnTouchOverload>(R.id.scroll_view).setIgnoreListenerWhileTouch(true)
                        presenter.onPaymentRefresh()
                        // The block settles at the card's full height, measured from wherever the
                        // finger left it.
                        animateRefresh(requireView().findViewById<ConstraintLayout>(R.id.refresh_bottom_block).translationY, requireView().findViewById<MTSCardView>(R.id.payment_bg_light).height.toFloat())
                    }
                }
            } else if (action == MotionEvent.ACTION_UP) {
                requireView().findViewById<NestedScrollViewWithOnTouchOverload>(R.id.scroll_view).isScrollEnable = true

                // Disarming here makes the next pull start again at the top.
                canStartRefreshAnimation = false
                if (!requireView().findViewById<LottieAnimationView>(R.id.refresh).isAnimating) { // Если нет активной анимации, то сворачиваем
                    // If no refresh was triggered, the block springs back to 0; during a refresh
                    // it stays down until collapseBalance runs.
                    animateRefresh(requireView().findViewById<ConstraintLayout>(R.id.refresh_bottom_block).translationY, 0f)
                }
            }
        }

    }

    /**
     * Exactly one of the two backgrounds is visible; the unused one is INVISIBLE rather than GONE,
     * so it keeps its place in the layout.
     */
    fun initPaymentBg() {
        if (ThemeSwitcher.appTheme === AppTheme.LIGHT_THEME) {
            requireView().findViewById<MTSCardView>(R.id.payment_bg_light).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.payment_bg_dark).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<MTSCardView>(R.id.payment_bg_light).visibility = View.INVISIBLE
            requireView().findViewById<View>(R.id.payment_bg_dark).visibility = View.VISIBLE
        }
    }


    // Анимация сдвига блока обновления баланса
    private fun animateRefresh(from: Float, to: Float) {
        // A 300 ms float animation that writes every frame value straight into the refresh block's
        // translationY.
        val animator = ValueAnimator.ofFloat(from, to)
        animator.setDuration(300)
        animator.addUpdateListener { animation ->
            val newValue = animation.animatedValue as Float

            requireView().findViewById<ConstraintLayout>(R.id.refresh_bottom_block).translationY = newValue
        }
        animator.start()
    }

    // Анимашка показать/скрыть платежный блок
    private fun animatePaymentBlock(isShow: Boolean, firstShow: Boolean) {

        // Проверка, что нужно анимировать/убрать, или и так все норм
        if (isShow && requireView().findViewById<ConstraintLayout>(R.id.payment_wrapper).visibility == View.VISIBLE || !isShow && requireView().findViewById<ConstraintLayout>(R.id.payment_wrapper).visibility == View.GONE) {
            // Nothing to animate if the wrapper is already VISIBLE for a show or GONE for a hide;
            // only the theme background is reapplied.
            initPaymentBg()
            return
        }

        // Full height of the block in dp; each frame converts it to pixels.
        var defHeight = 82

        // Only a hide with firstShow set runs instantly; every other call takes 200 ms.
        val animationDuration = if (!isShow && firstShow) 0L else 200L

        // Runs 0 to 1 when showing and 1 to 0 when hiding; the frame value scales the height, the
        // margins and the alpha below.
        val animator = ValueAnimator.ofFloat((if (isShow) 0 else 1).toFloat(), (if (isShow) 1 else 0).toFloat())
        animator.setDuration(animationDuration)
        animator.addUpdateListener { animation ->
            val height = UtilDisplay.dpToPx(defHeight)
            val newValue = animation.animatedValue as Float

            val defCardMargin = UtilDisplay.dpToPx(10)
            val defTitleMargin = UtilDisplay.dpToPx(14)

            var params = requireView().findViewById<MTSCardView>(R.id.payment_bg_light).layoutParams as ConstraintLayout.LayoutParams
            // The card's top margin scales from 0 to dpToPx(10); at a density of 2 and a value of
            // 0.5 that is 10 px.
            params.setMargins(params.leftMargin, (defCardMargin * newValue).toInt(), params.rightMargin, params.bottomMargin)
            requireView().findViewById<MTSCardView>(R.id.payment_bg_light).layoutParams = params

            params = requireView().findViewById<TextView>(R.id.choose_account_title).layoutParams as ConstraintLayout.LayoutParams
            // The account title's top margin runs from dpToPx(14) at 0 to twice that at 1; at a
            // density of 2 and a value of 0.5 it is 28 + 14 = 42 px.
            params.setMargins(params.leftMargin, (defTitleMargin + defTitleMargin * newValue).toInt(), params.rightMargin, params.bottomMargin)
            requireView().findViewById<TextView>(R.id.choose_account_title).layoutParams = params


            // Showing fades in directly with the frame value; hiding uses the value minus 0.7 over
            // the upper half of the range, so the first frame at 1 has alpha 0.3, and 0 below the
            // half.
            var alpha = if (isShow) newValue else 0f

            if (!isShow) {
                if (newValue - 0.5f >= 0) {
                    alpha = newValue - 0.7f
                }

            }
            // All three views get the same height, dpToPx(82) times the value, which at a density
            // of 2 and 0.5 gives 164 × 0.5 = 82 px; requestLayout below applies the changed
            // params.
            requireView().findViewById<ConstraintLayout>(R.id.payment_wrapper).layoutParams.height = (height * newValue).toInt()
            requireView().findViewById<MTSCardView>(R.id.payment_bg_light).layoutParams.height = (height * newValue).toInt()
            requireView().findViewById<View>(R.id.payment_bg_dark).layoutParams.height = (height * newValue).toInt()

            requireView().findViewById<ConstraintLayout>(R.id.payment_wrapper).alpha = alpha
            requireView().findViewById<MTSCardView>(R.id.payment_bg_light).alpha = alpha
            requireView().findViewById<View>(R.id.payment_bg_dark).alpha = alpha

            requireView().findViewById<ConstraintLayout>(R.id.payment_wrapper).requestLayout()
            requireView().findViewById<MTSCardView>(R.id.payment_bg_light).requestLayout()
            requireView().findViewById<View>(R.id.payment_bg_dark).requestLayout()
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // The wrapper is made VISIBLE at the start in both directions, so a hide is drawn
                // while it shrinks and a show has something to grow.
                requireView().findViewById<ConstraintLayout>(R.id.payment_wrapper).visibility = View.VISIBLE
                initPaymentBg()
            }

            override fun onAnimationEnd(animation: Animator) {
                // A finished show snaps all three views to the exact full height, so rounding in
                // the last frame cannot leave the block short.
                if (isShow) {
                    val height = UtilDisplay.dpToPx(defHeight).toFloat()
                    requireView().findViewById<ConstraintLayout>(R.id.payment_wrapper).layoutParams.height =
                        height.toInt()
                    requireView().findViewById<MTSCardView>(R.id.payment_bg_light).layoutParams.height = height.toInt()
                    requireView().findViewById<View>(R.id.payment_bg_dark).layoutParams.height = height.toInt()

                    requireView().findViewById<ConstraintLayout>(R.id.payment_wrapper).requestLayout()
                    requireView().findViewById<MTSCardView>(R.id.payment_bg_light).requestLayout()
                    requireView().findViewById<View>(R.id.payment_bg_dark).requestLayout()
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.payment_wrapper).visibility = View.GONE
                    requireView().findViewById<View>(R.id.payment_bg_dark).visibility = View.GONE
                    requireView().findViewById<MTSCardView>(R.id.payment_bg_light).visibility = View.GONE
                    // A finished hide removes the pull-to-refresh handler, so the gesture works
                    // only while the balance block is shown, and zeroes the heights for the next
                    // show.
                    requireView().findViewById<NestedScrollViewWithOnTouchOverload>(R.id.scroll_view).onTouchEvent = null
                    requireView().findViewById<ConstraintLayout>(R.id.payment_wrapper).layoutParams.height = 0
                    requireView().findViewById<MTSCardView>(R.id.payment_bg_light).layoutParams.height = 0
                    requireView().findViewById<View>(R.id.payment_bg_dark).layoutParams.height = 0

                    requireView().findViewById<ConstraintLayout>(R.id.payment_wrapper).requestLayout()
                    requireView().findViewById<MTSCardView>(R.id.payment_bg_light).requestLayout()
                    requireView().findViewById<View>(R.id.payment_bg_dark).requestLayout()
                }
            }

            // On cancel the block is put into the same final state as on a normal end for the
            // chosen direction.
            override fun onAnimationCancel(animation: Animator) {
                if (isShow) {
                    val height = UtilDisplay.dpToPx(defHeight).toFloat()
                    requireView().findViewById<ConstraintLayout>(R.id.payment_wrapper).layoutParams.height =
                        height.toInt()
                    requireView().findViewById<MTSCardView>(R.id.payment_bg_light).layoutParams.height = height.toInt()
                    requireView().findViewById<View>(R.id.payment_bg_dark).layoutParams.height = height.toInt()

                    requireView().findViewById<ConstraintLayout>(R.id.payment_wrapper).requestLayout()
                    requireView().findViewById<MTSCardView>(R.id.payment_bg_light).requestLayout()
                    requireView().findViewById<View>(R.id.payment_bg_dark).requestLayout()
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.payment_wrapper).visibility = View.GONE
                    requireView().findViewById<View>(R.id.payment_bg_dark).visibility = View.GONE
                    requireView().findViewById<MTSCardView>(R.id.payment_bg_light).visibility = View.GONE
                    requireView().findViewById<NestedScrollViewWithOnTouchOverload>(R.id.scroll_view).onTouchEvent = null
                    requireView().findViewById<ConstraintLayout>(R.id.payment_wrapper).layoutParams.height = 0
                    requireView().findViewById<MTSCardView>(R.id.payment_bg_light).layoutParams.height = 0
                    requireView().findViewById<View>(R.id.payment_bg_dark).layoutParams.height = 0

                    requireView().findViewById<ConstraintLayout>(R.id.payment_wrapper).requestLayout()
                    requireView().findViewById<MTSCardView>(R.id.payment_bg_light).requestLayout()
                    requireView().findViewById<View>(R.id.payment_bg_dark).requestLayout()
                }
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()

        // Stored after start so that onDestroy can stop the latest block animation.
        this.animator = animator
    }

    // Если аккаунт недоступен
    override fun showAccountSwitchErrorDialog(profile: AuthProfile) {
        // Shows the error dialog for the profile that could not be switched to, using the activity
        // as its host.
        DialogSomethingWrong(activity, profile).show()
    }

    override fun onDestroy() {
        // Cancels and then ends the stored block animator before the base class tears down, so its
        // update listener does not keep changing layout params.
        animator?.cancel()
        animator?.end()

        super.onDestroy()
    }

    override fun showToast(text: String) {
        // Short-duration toast built by the custom toast helper with this fragment's context.
        CustomToast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
    }

    companion object {

        /**
         * Returns a fresh fragment with no arguments attached.
         */
        fun getInstance(): ProfileFragment {
            return ProfileFragment()
        }

        /**
         * Plain string keys whose values equal their names.
         */
        val MSISDN = "MSISDN"
        val CALL_TIME = "CALL_TIME"
    }
}
