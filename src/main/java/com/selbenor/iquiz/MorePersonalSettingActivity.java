package com.selbenor.iquiz;

// SKELETON: made whole under its own issue.
public class MorePersonalSettingActivity extends BaseActivity {
}
