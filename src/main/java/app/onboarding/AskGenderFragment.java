/*
 * Shows the gender question screen and passes each lifecycle step and each image tap to a
 * GenderPresenter. onAttach creates the presenter only when the host context implements
 * ScreenComponent. Every later callback dereferences the presenter, so the fragment must be
 * attached to such a host. The two images get AskGenderClickListener instances, and the listener's
 * index picks which presenter call runs.
 */
package app.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.syladex.dorbeno.dual.eng_ger.R;

import app.dorbeno.ui.phrases.view.ContentPresenterHolder;
import app.dorbeno.ui.phrases.view.ContentView;
import app.onboarding.flow.GenderPresenter;
import app.operation.ScreenComponent;

public final class AskGenderFragment extends Fragment implements ContentPresenterHolder {
  public ContentView presenter;
  public ScreenComponent host;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View view = inflater.inflate(R.layout.askgender_fragment, container, false);
    ImageView imageViewMan = (ImageView)view.findViewById(R.id.imageview_man);
    ImageView imageViewWoman = (ImageView)view.findViewById(R.id.imageview_woman);
    imageViewMan.setOnClickListener(new AskGenderClickListener(0, this));
    imageViewWoman.setOnClickListener(new AskGenderClickListener(1, this));
    this.presenter.onDestroy();
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    this.presenter.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    this.presenter.hideProgress();
  }

  @Override
  public void onPause() {
    super.onPause();
    this.presenter.showProgress();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Without a ScreenComponent host, presenter stays null, and onCreate then fails with a
    // NullPointerException.
    if (context instanceof ScreenComponent) {
      this.host = (ScreenComponent)context;
      this.presenter = new GenderPresenter(this);
      this.presenter.onUpdate();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.presenter.onReady();
  }

  @Override
  public ScreenComponent getScreenComponent() {
    return this.host;
  }
}
