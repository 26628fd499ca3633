/*
 * Base activity whose onCreate sets the subclass layout and then calls initView and initData in
 * that order, so both can use the views.
 */
package dorvalix.util.ktx.base

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/**
 * Activity的基类
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutResId(): Int

    abstract fun initView()

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        initView()
        initData()
    }

    protected fun startActivity(z: Class<*>) =
            startActivity(Intent(this, z))

    /**
     * Adds one Boolean extra under name, which the target reads with getBooleanExtra.
     */
    protected fun startActivity(z: Class<*>, name: String, value: Boolean) {
        val intent = Intent(this, z)
        intent.putExtra(name, value)
        startActivity(intent)
    }

}
