package uz.muloqot.daryo.fragment;

/**
 * Fragment for the navigation drawer; it only injects itself through BaseFragment.
 */
public class FragmentDrawer extends BaseFragment {

}
