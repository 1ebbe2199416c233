/*
 * Provides the undecorated popup in which a comment is edited: a text pane above Clear, Apply and
 * Cancel buttons. Callers load text with setText, which also clears the modified flag, show the
 * dialog, and after it hides read wasModified and getText. Only Apply sets the flag; Cancel clears
 * it and Clear just empties the pane. Any close other than Apply therefore reports no change, even
 * when the pane text differs.
 */
package org.dalbevo.rating;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class CommentInputDialog extends javax.swing.JDialog {

    /**
     * Set by Apply, cleared by setText and Cancel; it is how the owner tells a committed edit from
     * a discarded one.
     */
    private Boolean wasModified = false;


    /**
     * Creates new form CommentInputDialog
     */
    public CommentInputDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        Clear.setToolTipText("Clear all text.");
        // Runs after initComponents, so this border replaces the one set there; pack is called
        // again because the border affects the size.
        Panel.setBorder(BorderFactory.createLineBorder (Color.GRAY, 1));
        pack();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        Panel = new JPanel();
        jScrollPane1 = new JScrollPane();
        Text = new JTextPane();
        Apply = new JButton();
        Cancel = new JButton();
        Clear = new JToggleButton();

        // Undecorated, fixed-size popup window; the buttons only hide it, so the same instance is
        // reused for every edit.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);
        setType(java.awt.Window.Type.POPUP);

        Panel.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 255)));
        // This preferred size fixes the packed dialog size, which the owner reads through getWidth
        // and getHeight to place it.
        Panel.setPreferredSize(new Dimension(222, 144));

        jScrollPane1.setViewportBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jScrollPane1.setFont(jScrollPane1.getFont());

        Text.setFont(Text.getFont());
        jScrollPane1.setViewportView(Text);

        Mnemonics.setLocalizedText(Apply, NbBundle.getMessage(CommentInputDialog.class, "CommentInputDialog.Apply.text")); // NOI18N
        Apply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ApplyActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(Cancel, NbBundle.getMessage(CommentInputDialog.class, "CommentInputDialog.Cancel.text")); // NOI18N
        Cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CancelActionPerformed(evt);
            }
        });

        Clear.setIcon(new ImageIcon(getClass().getResource("/org/dalbevo/rating/Resources/File_delete16.png"))); // NOI18N
        Mnemonics.setLocalizedText(Clear, NbBundle.getMessage(CommentInputDialog.class, "CommentInputDialog.Clear.text")); // NOI18N
        Clear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ClearActionPerformed(evt);
            }
        });

        GroupLayout PanelLayout = new GroupLayout(Panel);
        Panel.setLayout(PanelLayout);
        // Clear is fixed at 30 px, and a gap of at least 68 px that can grow pushes Apply and
        // Cancel to the right, inside 3 px margins; the scroll pane spans the same width.
        PanelLayout.setHorizontalGroup(
        PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(GroupLayout.Alignment.TRAILING, PanelLayout.createSequentialGroup()
            .addGap(3, 3, 3)
            .addGroup(PanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(PanelLayout.createSequentialGroup()
                    .addComponent(Clear, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 68, Short.MAX_VALUE)
                    .addComponent(Apply)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(Cancel))
                .addComponent(jScrollPane1))
            .addGap(3, 3, 3))
        );
        // The scroll pane is fixed at 100 px high above a button row aligned on baselines.
        PanelLayout.setVerticalGroup(
        PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(PanelLayout.createSequentialGroup()
            .addGap(3, 3, 3)
            .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(PanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(Apply)
                .addComponent(Cancel)
                .addComponent(Clear))
            .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The panel keeps its preferred size in both directions, so the content pane never
        // stretches it.
        layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void ApplyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ApplyActionPerformed
        // Commits the edit by hiding the window and setting the flag the owner checks when the
        // dialog loses focus.
        Apply.requestFocus();
        setVisible(false);
        wasModified = true;
    }//GEN-LAST:event_ApplyActionPerformed

    private void CancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_CancelActionPerformed
        // Clears the flag before hiding, so the owner treats this close as no change.
        wasModified=false;
        setVisible(false);
    }//GEN-LAST:event_CancelActionPerformed

    private void ClearActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ClearActionPerformed
        // Only empties the pane and leaves the flag alone, so the empty text is kept only if Apply
        // follows.
        Text.setText("");
    }//GEN-LAST:event_ClearActionPerformed

    void setText(String text) {
        // Called before each showing; resetting the flag here stops an earlier Apply from counting
        // for the new text.
        Text.setText(text);
        wasModified=false;
    }

    public Boolean wasModified() {
        return wasModified;
    }

    /**
     * @return the Text
     */
    String getText() {
        // Returns the pane's current text, whether or not it was applied; callers check
        // wasModified first.
        return Text.getText();
    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton Apply;
    private JButton Cancel;
    private JToggleButton Clear;
    private JPanel Panel;
    private JTextPane Text;
    private JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables

}
