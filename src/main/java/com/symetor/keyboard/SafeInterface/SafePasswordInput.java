/*
 * Collects keystrokes from the secure keyboard as individually encrypted strings and turns them
 * into one encrypted password on demand. addChar encrypts each key with eSafeLib and appends it,
 * deleteLast drops the last entry and reset discards everything. encrypt rebuilds the plaintext
 * through getPassword, encrypts the whole password, and then empties the buffer and the count.
 */
package com.symetor.keyboard.SafeInterface;

import com.symetor.crypto.tp.tool.eSafeLib;

/**
 * 安全键盘控件返回的敏感数据接口
 * 该接口会对敏感数据进行加密，需要使用时调用encrypt加密
 *
 * @see PasswordBuffer#encrypt()
 */
public class SafePasswordInput implements PasswordBuffer {

    /**
     * Static and public, so a change affects every instance. Buffers are sized from it when
     * created or reset: 150 * factor 1 gives 150 slots.
     */
    public static int capacity = 150;//缓冲长度

    // 缓冲长度倍数
    int factor = 1;
    //密码缓冲
    byte[][] byteBuffer = new byte[capacity * factor][];
    //敏感数据缓冲区实际长度
    private int count = 0;
    // 加密字符缓存
    String[] charBuffer = new String[capacity * factor];
    private eSafeLib crypto;
    /**
     * True after a successful addChar. It becomes false after reset, or when deleteLast empties
     * the buffer, and getPassword then returns null.
     */
    private boolean valid = true; // 密码完整性标志

    public SafePasswordInput(eSafeLib crypto) {
        this.crypto = crypto;
    }

    /**
     * 清空密码:重置操作计数器为0，释放已分配内存
     */
    @Override
    public void reset() {
        charBuffer = new String[capacity * factor];
        count = 0;
        valid = false;
    }

    /**
     * 删除最后一个字符
     */
    @Override
    public void deleteLast(int len) {
        // Removes exactly one slot, whatever len is. An empty buffer is left unchanged.
        if (count > 0) {
            count--;
            charBuffer[count] = null;
            if (count == 0) {
                valid = false;
            }
        }
    }

    /**
     * 添加字符
     */
    @Override
    public void addChar(String keyval) {
        try {
            // count advances only if encryption succeeds. Once count reaches the buffer length,
            // the store throws, the exception is swallowed and the key is ignored.
            charBuffer[count] = this.crypto.charEncrypt(keyval); // 加密后存放到密码缓冲中
            count++;
            valid = true;
        } catch (Exception e) {

        }
    }

    /**
     * 加密密码<br/>
     * 未设置加密库时返回null
     * @return 加密密码结果
     */
    @Override
    public EncryptResult encrypt() {
        EncryptResult docket = new EncryptResult();

        if (this.crypto == null)
            docket = null;
        else {
            String passwordInfo = this.crypto.pwdEncrypt(getPassword());
            this.charBuffer = new String[capacity * factor];

            // 将返回参数放入 CipherResult
            docket.setType(0);
            docket.setCipher(passwordInfo);
            docket.setTag("none");
            // The length must be read here, before count is zeroed on the next line.
            docket.setLength(this.count);
            this.count = 0;
        }
        return docket;
    }

    /**
     * 获取原生密码值
     * @return 密码值
     */
    public String getPassword() {
        if (valid)
            return this.crypto.charDecrypt(this.charBuffer, this.count);
        else
            return null;
    }
}
