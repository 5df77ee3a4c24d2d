/*
 * Hosts three tabbed class pages (home, my classes, history) in a ViewPager with a TabLayout, and
 * builds them only after the presenter answers the account request. onViewCreated creates the
 * HomePresenter, asks it for the account, and looks up the pager views; accountResponse then
 * stores session settings and calls setUpFragments. Each time the options menu is prepared,
 * branches are requested again, cached in branchResponse, and fed to a studio picker that filters
 * the home page. The home and my-classes pages refresh each other through callbacks: when one
 * loads data, the other is told to update.
 */
package com.taltenex.atom.moduleclass

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.taltenex.atom.R
import com.taltenex.atom.adapter.ClassPagerAdapter
import com.taltenex.atom.model.BranchResponse
import com.taltenex.atom.model.Company
import com.taltenex.atom.model.InfoFragment
import com.taltenex.atom.model.account.Account
import com.taltenex.atom.moduleclass.history.HistoryClassFragment
import com.taltenex.atom.moduleclass.homev2.HomeClassV2Fragment
import com.taltenex.atom.moduleclass.myclasss.MyClassFragment
import com.taltenex.atom.util.Settings

class ClassFragment : Fragment(), HomeInterface.View,
    HomeClassV2Fragment.OnLoadDataHomeClass, MyClassFragment.OnLoadDataMyClass {

    /**
     * Created once with this fragment as its load listener and kept so that filter, setCalendar
     * and updateClass can reach the same instance the pager shows.
     */
    val homeClassV2Fragment: HomeClassV2Fragment = HomeClassV2Fragment(this)
    private val myClassFragment: MyClassFragment = MyClassFragment(this)

    lateinit var viewPager: ViewPager
    lateinit var tabLayout: TabLayout
    private var idBranche: String? = null
    lateinit var menu: Menu
    private var homePresenter: HomePresenter? = null
    /**
     * Stays null until loadBranches runs; while it is null, tapping the studio item opens nothing.
     */
    var branchResponse: BranchResponse? = null



    fun newInstance(): ClassFragment {
        val args = Bundle()
        val fragment = ClassFragment()
        fragment.arguments = args
        return fragment
    }

    /**
     * menu must be stored before setMultiUser runs, because setMultiUser reads the lateinit menu
     * field.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.optAddWod).isVisible = false
        menu.findItem(R.id.optAddBand).isVisible = false
        this.menu = menu
        setMultiUser()
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_class, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val homeModel = HomeModel()
        homePresenter = HomePresenter(this, homeModel)
        // The answer arrives in accountResponse, which builds the tab pages.
        homePresenter!!.getAccount()
        initComponents()
    }

    override fun onResume() {
        super.onResume()
        initToolbar()
    }

    override fun onStart() {
        super.onStart()
        // Without this, onPrepareOptionsMenu is not called and the studio item never appears.
        setHasOptionsMenu(true)
    }

    fun initToolbar() {
        requireActivity().findViewById<TextView>(R.id.appbarTitle)?.text = getString(R.string.title_class)
        requireActivity().findViewById<TextView>(R.id.appbarTitle)?.setTextColor(Color.WHITE)
        requireActivity().findViewById<Toolbar>(R.id.appbar).setBackgroundColor(Color.BLACK)
    }


    fun initComponents() {
        // view!! throws if this runs before onCreateView has returned a view; a missing id also
        // ends in a NullPointerException.
        tabLayout = view!!.findViewById<TabLayout>(R.id.tabLayout) ?: throw NullPointerException()
        viewPager = view!!.findViewById<ViewPager>(R.id.viewPager) ?: throw NullPointerException()
    }

    fun setUpFragments() {
        // Any exception during setup is caught and ignored, so the pager may be left without an
        // adapter.
        try {
        val list = arrayListOf<InfoFragment>()
        list.add(InfoFragment(getString(R.string.pager_lbl_homeclass), homeClassV2Fragment))
        list.add(InfoFragment(getString(R.string.pager_lbl_myclass), myClassFragment))
        list.add(InfoFragment(getString(R.string.pager_lbl_historyclass), HistoryClassFragment()))
        val pageAdapter = ClassPagerAdapter(list, childFragmentManager)
        viewPager.adapter =  pageAdapter
        tabLayout.setupWithViewPager(viewPager)
        // Tab positions follow the list order above: 0 is home, 1 is my classes and 2 is history.
        tabLayout.getTabAt(0)?.setIcon(requireActivity().getDrawable(R.drawable.selector_tab_class))
        tabLayout.getTabAt(1)?.setIcon(requireActivity().getDrawable(R.drawable.selector_tab_myclass))
        tabLayout.getTabAt(2)?.setIcon(requireActivity().getDrawable(R.drawable.selector_tab_history))
        } catch (e: Exception){

        }
    }

    private fun setMultiUser() {
        // Runs on every menu preparation, so branches are fetched again and the calendar is reset
        // each time.
        homePresenter!!.getBranches()
        homeClassV2Fragment.setCalendar()
        menu.findItem(R.id.optMultiStudio).isVisible = true
        // The studio picker filters the home class list by the chosen company
        menu.findItem(R.id.optMultiStudio)
            .setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    branchResponse?.let {
                        StudioDialog(context, it, object : StudioDialog.OnAcceptListener {
                            override fun onCancel() {
                                // Cancelling passes null, which the home page takes as "no studio
                                // filter".
                                homeClassV2Fragment.filter(null)
                            }

                            override fun onAccept(company: Company?) {
                                // Accepting with no company selected leaves the current filter
                                // unchanged.
                                company?.let {
                                    homeClassV2Fragment.filter(company)
                                }
                            }
                        }).show()
                    }

                    return true
                }
            })


        super.onPrepareOptionsMenu(menu)
    }

    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    override fun showInvalidSession() {
    }

    override fun showMessage(message: String?) {
    }

    /**
     * The multi-study flag is set to true in both branches; the session is stored only for a
     * non-null account, and the pages are built either way.
     */
    override fun accountResponse(account: Account?) {
        if (account != null) {
            Settings.setMultiStudy(true)
        Settings.setUserSession(account)
    } else {
            Settings.setMultiStudy(true)
        }
        setUpFragments()
    }

    override fun loadBranches(branches: BranchResponse?) {
        // Cached for the studio picker opened from the menu.
        this.branchResponse = branches
    }

    /**
     * When the home page loads, the my-classes page is refreshed so both show the same bookings.
     */
    override fun onLoadDataHomeClass() {
        myClassFragment.updateClass()
    }

    /**
     * The reverse direction: a my-classes load refreshes the home page.
     */
    override fun onLoadDataMyClass() {
        homeClassV2Fragment.updateClass()
    }

}
