package cn.quavotia.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the library's fragments; the main screen's pager holds them.
 */
public class BaseFragment extends Fragment {
}
