/*
 * Binds each IapProduct to the ItemIapView in the item_iap layout and chooses its style by adapter
 * position. Positions 0 and 1, the first row of the activity's two-column grid, get the white
 * style, and every later position gets the green one.
 */
package free.call.india.phone.calling.global.main.iap;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import free.call.india.phone.calling.global.main.iap.view.ItemIapView;

import java.util.List;

import model.IapProduct;

import org.pjsip.pjsua2.app.R;

public class IapAdapter extends BaseQuickAdapter<IapProduct, BaseViewHolder> {

    public IapAdapter(@Nullable List<IapProduct> data) {
        super(R.layout.item_iap, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IapProduct item) {
        ItemIapView setupView = helper.getView(R.id.setup_view);
        setupView.bind(item);
        int position = helper.getAdapterPosition();
        if(position<2){
            setupView.setWhiteItem();
        }else{
            setupView.setGreenItem();
        }
    }

}
