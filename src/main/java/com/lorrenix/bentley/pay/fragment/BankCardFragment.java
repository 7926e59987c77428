/*
 * The base type of the bank card forms; each subclass builds and sends its own request in submit.
 */
package com.lorrenix.bentley.pay.fragment;

import androidx.fragment.app.Fragment;

/**
 * 银行卡表单: BankEditorActivity 的"下一步"调用 submit
 */
public abstract class BankCardFragment extends Fragment {
    public abstract void submit();
}
