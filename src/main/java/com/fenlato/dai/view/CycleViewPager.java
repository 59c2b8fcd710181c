package com.fenlato.dai.view;

import android.app.Fragment;

/**
 * @ClassName: CycleViewPager
 * @Description: 循环广告页(首页只声明了它的字段, 中部广告由 CycleShowView 显示)
 */
public class CycleViewPager extends Fragment {
}
